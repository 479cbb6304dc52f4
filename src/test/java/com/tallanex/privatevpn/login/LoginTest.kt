/*
 * Drives the login screen under Robolectric. Each test types an email and password into a freshly
 * opened LoginActivity and clicks its button, then waits for the screen to finish or for a toast
 * with a given message. Success is checked through what the app saved, read back through koin as
 * SharedPreferences, UserAccountService and ServerListService, and through the screen that
 * follows. Failure paths stop the inherited server's main or backup API, or point AppConstant's
 * hosts at a second server whose certificate is not trusted. They then expect a toast, a
 * still-open form and no saved password.
 */
package com.tallanex.privatevpn.login

import android.content.Intent
import android.content.SharedPreferences
import android.widget.Button
import android.widget.EditText
import com.tallanex.privatevpn.AppConstant
import com.tallanex.privatevpn.AppTest
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.account.UserAccountService
import com.tallanex.privatevpn.configure.ConfigureActivity
import com.tallanex.privatevpn.servers.ServerListService
import com.tallanex.privatevpn.start.Screens
import com.tallanex.privatevpn.stubs.StandInServer
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

class LoginTest : AppTest() {

    /**
     * A getter rather than a stored value, so each use reads the application Robolectric holds for
     * the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Opens a new LoginActivity on every call and returns right after the click without waiting,
     * so each caller decides what outcome to wait for.
     */
    private fun logIn(email: String, password: String): LoginActivity {
        val screen = Screens.open(Intent(app, LoginActivity::class.java)) as LoginActivity
        screen.findViewById<EditText>(R.id.email_edit).setText(email)
        screen.findViewById<EditText>(R.id.password_edit).setText(password)
        screen.findViewById<Button>(R.id.login_button).performClick()
        return screen
    }

    /**
     * Compares the text of the latest toast with the resolved string, so it passes on whichever
     * toast was shown last with that message.
     */
    private fun waitForToast(textResId: Int) =
        Screens.waitFor { ShadowToast.getTextOfLatestToast() == app.getString(textResId) }

    @Test
    fun successSavesAccountAndServersAndGoesOn() {
        // The email is padded with spaces, and the assertions below expect it saved without them,
        // while the password is expected back exactly as typed.
        val screen = logIn(" premium@example.com ", "premium-pass")
        Screens.waitFor { screen.isFinishing }

        // Screens.follow gives the activity the finished login screen started, which must be the
        // configure screen.
        assertTrue(Screens.follow(screen) is ConfigureActivity)
        val prefs = koin<SharedPreferences>()
        assertEquals("premium@example.com", prefs.getString("email", null))
        assertEquals("premium-pass", prefs.getString("password", null))
        assertEquals("premium@example.com", koin<UserAccountService>().getAccountFromSharedPrefs()?.email)
        assertTrue(koin<ServerListService>().getServerListFromSharedPrefs()!!.any { it.name == "Sweden - Kista" })
    }

    @Test
    fun emptyEmailOrPasswordIsRefusedWithAToast() {
        // An email of only spaces counts as empty; the second call opens a new login screen, and a
        // single-space password is refused the same way.
        logIn("  ", "premium-pass")
        waitForToast(R.string.pleaseEnterEmail)
        logIn("premium@example.com", " ")
        waitForToast(R.string.pleaseEnterPassword)
        // Neither refusal may have stored the email.
        assertFalse(koin<SharedPreferences>().contains("email"))
    }

    @Test
    fun wrongPasswordToastsAndSavesNothing() {
        val screen = logIn("premium@example.com", "wrong-pass")
        waitForToast(R.string.invalidEmailOrPassword)

        // After the refusal the button must be usable again and the screen must stay open, so the
        // user can retry.
        assertTrue(screen.findViewById<Button>(R.id.login_button).isEnabled)
        assertFalse(screen.isFinishing)
        assertNull(koin<SharedPreferences>().getString("password", null))
    }

    @Test
    fun failsOverToTheBackupApiWhenTheMainIsDown() {
        // With only the main API stopped, login must still succeed end to end, and the server list
        // must come from the backup API.
        server.stopApi()
        val screen = logIn("premium@example.com", "premium-pass")
        Screens.waitFor { screen.isFinishing }

        assertTrue(Screens.follow(screen) is ConfigureActivity)
        assertTrue(koin<ServerListService>().getServerListFromSharedPrefs()!!.any { it.name == "Sweden - Kista" })
    }

    @Test
    fun bothApisDownGivesUpWithTheGeneralErrorAndReenablesTheForm() {
        // Stopping both APIs leaves nothing to fall back on, so the general error message is
        // expected instead of a login.
        server.stopApi()
        server.stopBackupApi()
        val screen = logIn("premium@example.com", "premium-pass")
        waitForToast(R.string.general_error_title)

        assertTrue(screen.findViewById<Button>(R.id.login_button).isEnabled)
        assertFalse(screen.isFinishing)
    }

    @Test
    fun refusesApisWhoseCertificateTheDeviceDoesNotTrust() {
        // A second stand-in makes its own certificate, which the trust store doesn't hold.
        val untrusted = StandInServer.startFrom(File("stubs/server/standin-data.json"))
        // The finally block stops the second server even when an assertion fails, so it does not
        // outlive this test.
        try {
            // Both the main and the backup host point at the untrusted server, so neither route
            // can succeed.
            AppConstant.apiServer = untrusted.apiHost()
            AppConstant.api2Server = untrusted.backupApiHost()
            val screen = logIn("premium@example.com", "premium-pass")
            waitForToast(R.string.general_error_title)

            assertFalse(screen.isFinishing)
            // The failed attempt must not leave a password in SharedPreferences.
            assertNull(koin<SharedPreferences>().getString("password", null))
        } finally {
            untrusted.stop()
        }
    }
}
