/*
 * Tests the Allow button of ConfigureActivity. ShadowVpnService.setPrepareResult decides what
 * VpnService.prepare returns. An intent means the app lacks the VPN permission and must ask for
 * it; null means it already holds it.
 */
package com.tallanex.privatevpn.configure

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.view.View
import com.tallanex.privatevpn.AppTest
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.main.MainActivity
import com.tallanex.privatevpn.notification.NotificationActivity
import com.tallanex.privatevpn.start.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService

class ConfigureTest : AppTest() {

    private fun openConfigure() =
        Screens.open(Intent(RuntimeEnvironment.getApplication(), ConfigureActivity::class.java))

    @Test
    fun allowAsksAndroidForVpnPermissionThenMovesOn() {
        val prompt = Intent("android.net.vpn.PREPARE")
        // The prompt's action is compared later, to tell the permission request apart from other
        // started activities.
        ShadowVpnService.setPrepareResult(prompt)
        val screen = openConfigure()
        screen.findViewById<View>(R.id.allow_button).performClick()

        val asked = shadowOf(screen).nextStartedActivityForResult
        assertEquals(prompt.action, asked.intent.action)
        // Answers the prompt as if the user agreed; the screen should then go on to
        // NotificationActivity and finish.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, null)

        assertTrue(Screens.follow(screen) is NotificationActivity)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun allowWithPermissionHeldAndNotificationsAnsweredOpensMain() {
        // Marks the notification question as answered, so Allow skips the notification screen and
        // opens Main straight away.
        koin<SharedPreferences>().edit().putBoolean("show_notification", true).apply()
        ShadowVpnService.setPrepareResult(null)
        val screen = openConfigure()
        screen.findViewById<View>(R.id.allow_button).performClick()

        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
        assertTrue(screen.isFinishing)
    }
}
