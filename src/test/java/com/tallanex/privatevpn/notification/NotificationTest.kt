/*
 * Checks both answers on the notification question screen. Each test saves a login, opens
 * NotificationActivity, clicks one button, and expects the answer stored under "show_notification"
 * and MainActivity started next.
 */
package com.tallanex.privatevpn.notification

import android.content.Intent
import android.content.SharedPreferences
import android.view.View
import com.tallanex.privatevpn.AppTest
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.main.MainActivity
import com.tallanex.privatevpn.start.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class NotificationTest : AppTest() {

    /**
     * Saves a login first, so the screen runs with a signed-in user, then clicks the given button
     * and hands back the screen for checks.
     */
    private fun answer(buttonId: Int): NotificationActivity {
        saveLogin()
        val screen = Screens.open(Intent(RuntimeEnvironment.getApplication(), NotificationActivity::class.java))
        screen.findViewById<View>(buttonId).performClick()
        return screen as NotificationActivity
    }

    @Test
    fun allowStoresTheAnswerAndOpensMain() {
        val screen = answer(R.id.allow_button)

        assertTrue(koin<SharedPreferences>().getBoolean("show_notification", false))
        assertTrue(Screens.follow(screen) is MainActivity)
        // Answering also finishes the question screen, so back does not return to it.
        assertTrue(screen.isFinishing)
    }

    @Test
    fun dontAllowStoresTheRefusalAndOpensMain() {
        val screen = answer(R.id.not_allow_button)

        val prefs = koin<SharedPreferences>()
        // contains() together with a default of true proves that false was written, rather than
        // the key being absent.
        assertTrue(prefs.contains("show_notification"))
        assertEquals(false, prefs.getBoolean("show_notification", true))
        // Reads the started intent directly from the shadow instead of following it into the next
        // activity.
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }
}
