/*
 * Tests that choosing German on the language screen is saved in the preferences and in
 * VPNApplication. It also checks that the choosing screen and screens opened afterwards use it.
 */
package com.tallanex.privatevpn.language

import android.content.Intent
import android.content.SharedPreferences
import android.view.View
import android.widget.TextView
import com.tallanex.privatevpn.AppTest
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.VPNApplication
import com.tallanex.privatevpn.start.Screens
import com.tallanex.privatevpn.welcome.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class LanguageTest : AppTest() {

    @Test
    fun choosingALanguageSavesItAndAppliesItToTheScreens() {
        val app = RuntimeEnvironment.getApplication()
        val screen = Screens.open(Intent(app, LanguageActivity::class.java))
        screen.findViewById<View>(R.id.german_layout).performClick()

        assertTrue(screen.isFinishing)
        assertEquals("de", koin<SharedPreferences>().getString("language", null))
        assertEquals("de", koin<VPNApplication>().language)
        // The screen that made the choice has its configuration switched to German as it finishes.
        assertEquals("de", screen.resources.configuration.locales[0].language)
        // A newly opened screen must pick up the locale as well, down to the text of its login
        // button.
        val next = Screens.open(Intent(app, WelcomeActivity::class.java))
        assertEquals("de", next.resources.configuration.locales[0].language)
        assertEquals("Anmelden", next.findViewById<TextView>(R.id.login_button).text.toString())
    }
}
