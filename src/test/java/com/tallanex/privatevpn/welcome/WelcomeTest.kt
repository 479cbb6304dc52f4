/*
 * Checks the welcome screen's buttons. Login opens LoginActivity and finishes the welcome screen.
 * Sign up opens sign_up_url with ACTION_VIEW. When nothing can open that address, a toast shows it
 * instead.
 */
package com.tallanex.privatevpn.welcome

import android.content.Intent
import android.net.Uri
import android.view.View
import com.tallanex.privatevpn.AppTest
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.login.LoginActivity
import com.tallanex.privatevpn.start.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class WelcomeTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun logInOpensLoginAndLeavesWelcome() {
        val welcome = Screens.launch()
        welcome.findViewById<View>(R.id.login_button).performClick()

        // The screen reached from welcome must be LoginActivity, and welcome itself must be
        // finishing.
        assertTrue(Screens.follow(welcome) is LoginActivity)
        assertTrue(welcome.isFinishing)
    }

    @Test
    fun signUpOpensTheAddressInTheBrowser() {
        val welcome = Screens.launch()
        welcome.findViewById<View>(R.id.signup_button).performClick()

        val browser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(Uri.parse(app.getString(R.string.sign_up_url)), browser.data)
    }

    @Test
    fun signUpWithoutBrowserToastsTheAddress() {
        val welcome = Screens.launch()
        // With activity checking on, Robolectric throws ActivityNotFoundException when no activity
        // resolves an intent, as on a device with no browser.
        shadowOf(app).checkActivities(true)
        welcome.findViewById<View>(R.id.signup_button).performClick()

        val url = app.getString(R.string.sign_up_url)
        assertEquals(app.getString(R.string.visit_sign_up_url, url), ShadowToast.getTextOfLatestToast())
        // Checks that the address itself appears in the toast, whatever the surrounding message
        // says.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(url))
    }
}
