/*
 * Checks the main screen after a saved login (saveLogin from AppTest). It covers what Main shows
 * for the chosen server, the tutorial card whose closing outlasts a relaunch, and the order of the
 * screens its popup menu opens. Views filled asynchronously are polled with Screens.waitFor, and
 * text that Main sets while opening is asserted at once.
 */
package com.tallanex.privatevpn.main

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tallanex.privatevpn.AppTest
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.account.AccountActivity
import com.tallanex.privatevpn.help.HelpActivity
import com.tallanex.privatevpn.settings.SettingActivity
import com.tallanex.privatevpn.start.Screens
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.util.ReflectionHelpers

class MainActivityTest : AppTest() {

    /**
     * Each call creates a new MainActivity, which lets a test check state that must survive a
     * second launch.
     */
    private fun openMain() = Screens.open(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java))

    @Test
    fun showsChosenServerCountryFlagAndIpAddress() {
        saveLogin()
        val main = openMain()

        assertEquals("Sweden", main.findViewById<TextView>(R.id.country_name_text_view).text.toString())
        // The IP address and the flag arrive after the screen opens, so they are polled, unlike
        // the country name.
        Screens.waitFor { main.findViewById<TextView>(R.id.ip_address_text_view).text.toString() == "127.0.0.1" }
        Screens.waitFor { main.findViewById<ImageView>(R.id.flag_image_view).drawable != null }
    }

    @Test
    fun tutorialShowsUntilClosedAndStaysClosedOnNextLaunch() {
        saveLogin()
        val main = openMain()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.tutorial_card).visibility)

        main.findViewById<View>(R.id.tutorial_close_button).performClick()
        assertEquals(View.GONE, main.findViewById<View>(R.id.tutorial_card).visibility)
        // A second, fresh MainActivity must also hide the card, so closing the tutorial has to be
        // stored, not just applied to the current view.
        assertEquals(View.GONE, openMain().findViewById<View>(R.id.tutorial_card).visibility)
    }

    @Test
    fun menuOpensAccountSettingsAndHelp() {
        saveLogin()
        val main = openMain()
        main.findViewById<View>(R.id.menu_button).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu().menu

        // Each menu item is run through its "invoke" method by reflection, then the intent it
        // started is taken from the shadow's queue; the resulting list must follow the menu's
        // order: Account, Settings, Help.
        val opened = (0 until menu.size()).map { i ->
            ReflectionHelpers.callInstanceMethod<Boolean>(menu.getItem(i), "invoke")
            shadowOf(main).nextStartedActivity.component!!.className
        }
        assertEquals(listOf(AccountActivity::class.java.name, SettingActivity::class.java.name, HelpActivity::class.java.name), opened)
    }
}
