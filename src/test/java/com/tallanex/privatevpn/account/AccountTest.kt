package com.tallanex.privatevpn.account

import android.content.Intent
import android.content.SharedPreferences
import android.view.View
import com.tallanex.privatevpn.AppTest
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.login.LoginActivity
import com.tallanex.privatevpn.start.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class AccountTest : AppTest() {

    private fun openAccount() =
        Screens.open(Intent(RuntimeEnvironment.getApplication(), AccountActivity::class.java))

    @Test
    fun showsEmailExpiryAndPaidForAPremiumAccount() {
        saveLogin()
        val text = Screens.describe(openAccount())

        assertTrue(text, text.contains("premium@example.com"))
        assertTrue(text, text.contains("2030-12-31"))
        // Matches a whole trimmed line, so "Paid" inside a longer text does not count.
        assertTrue(text, text.lines().any { it.trim() == "Paid" })
    }

    @Test
    fun showsExpiredForAnAccountWithoutPremium() {
        saveLogin("expired@example.com", "expired-pass")
        val text = Screens.describe(openAccount())

        assertTrue(text, text.contains("2024-01-31"))
        assertTrue(text, text.lines().any { it.trim() == "Expired" })
    }

    @Test
    fun logOutClearsTheSavedLoginAndReturnsToAnEmptyLogin() {
        saveLogin()
        val prefs = koin<SharedPreferences>()
        // Set only so the test can see that logout removes more than the credentials.
        prefs.edit().putBoolean("show_notification", true).apply()
        val screen = openAccount()
        screen.findViewById<View>(R.id.logout_button).performClick()

        assertFalse(prefs.contains("email"))
        assertFalse(prefs.contains("password"))
        assertFalse(prefs.contains("show_notification"))
        assertTrue(screen.isFinishing)
        // Logout is expected to start LoginActivity; follow runs the main looper and opens it, and
        // its email field must come up empty.
        val login = Screens.follow(screen)
        assertTrue(login is LoginActivity)
        assertEquals("", login.findViewById<android.widget.EditText>(R.id.email_edit).text.toString())
    }
}
