/*
 * Robolectric tests of SettingActivity rows, which either flip a switch or open a list dialog.
 * While the VPN is off, every change is saved at once and shows again on reopening. While
 * connected, a change first asks in a confirm dialog: cancel or the same value keeps everything,
 * and continue saves, finishes Settings and makes Main reconnect with the new value. Helpers idle
 * the main looper after clicks, so dialogs and saves posted there exist before the test looks.
 */
package com.tallanex.privatevpn.settings

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import com.tallanex.privatevpn.AppTest
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.main.MainActivity
import com.tallanex.privatevpn.prefs.ProfileStorage
import com.tallanex.privatevpn.start.Screens
import com.tallanex.privatevpn.vpn.GlobalBehaviorController
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVpnService

class SettingActivityTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun openSettings() = Screens.open(Intent(app, SettingActivity::class.java))

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun Activity.switch(id: Int) = findViewById<SwitchCompat>(id).isChecked

    /**
     * Idles right after the click, so a dialog or save that the click posts is in place before the
     * caller reads it.
     */
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick().also { idle() }

    /** The item a row's list shows as chosen. */
    private fun Activity.chosen(rowId: Int): Int {
        click(rowId)
        return latestDialog().listView.checkedItemPosition.also { latestDialog().dismiss() }
    }

    private fun AlertDialog.press(which: Int) {
        getButton(which).performClick()
        idle()
    }

    /**
     * Waits until the VPN is active and the saved profile uses the given cipher.
     */
    private fun connectedWith(cipher: String) = Screens.waitFor {
        koin<GlobalBehaviorController>().isVpnActive() && ProfileStorage.readProfile(app)!!.mCipher == cipher
    }

    /** Main connected through its own button, with the user allowing the VPN, and its Settings opened from the menu. */
    private fun connectAndOpenSettingsFromMain(): Pair<Activity, Intent> {
        val main = Screens.open(Intent(app, MainActivity::class.java))
        main.click(R.id.disconnected_button)
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        ShadowVpnService.setPrepareResult(null)
        // The first connection uses AES-128-GCM, the cipher later changes are compared against.
        connectedWith("AES-128-GCM")
        return main to main.settingsFromMenu()
    }

    @Test
    fun everyRowSavesItsValueAndShowsItOnReopening() {
        saveLogin()
        val settings = openSettings()
        settings.choose(R.id.vpn_protocol, 1)
        settings.choose(R.id.vpn_encryption, 3)
        settings.click(R.id.ipv6_leak)
        settings.click(R.id.stealth_vpn)
        settings.click(R.id.connect_on_boot)
        settings.click(R.id.kill_switch)
        settings.click(R.id.show_notification)
        settings.choose(R.id.stealth_port, 1)
        // Any saved change sets RESULT_OK on the settings screen.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).resultCode)

        val again = openSettings()
        // Each switch was clicked once, so the expected states are the ones after one toggle; IPv6
        // leak protection, for instance, was on before its click.
        assertEquals(listOf(1, 3, 1), listOf(R.id.vpn_protocol, R.id.vpn_encryption, R.id.stealth_port).map { again.chosen(it) })
        assertEquals(listOf(false, true, true, true, false), listOf(R.id.ipv6_leak_switch, R.id.stealth_vpn_switch,
            R.id.start_on_boot_switch, R.id.kill_switch_switch, R.id.show_notification_switch).map { again.switch(it) })
        // Protocol position 1 is stored as "OpenVPN(TCP+443)".
        assertEquals("OpenVPN(TCP+443)", koin<SharedPreferences>().getString("vpn_protocol", null))
    }

    @Test
    fun changeWhileConnectedAsksThenSavesAndMainReconnectsWithIt() {
        saveLogin()
        val (main, request) = connectAndOpenSettingsFromMain()
        val settings = Screens.open(request)

        settings.choose(R.id.vpn_encryption, 1)
        // While connected the new encryption is not saved yet, so the stored value still reads as
        // AES-128-GCM.
        assertEquals("AES-128-GCM", koin<SharedPreferences>().getString("openvpn_encryption", "AES-128-GCM"))
        latestDialog().press(DialogInterface.BUTTON_POSITIVE)
        assertTrue(settings.isFinishing)

        // Handing the result to Main makes it drop the connection and connect again with position
        // 1's cipher, AES-256-GCM.
        shadowOf(main).receiveResult(request, shadowOf(settings).resultCode, null)
        Screens.waitFor { !koin<GlobalBehaviorController>().isVpnActive() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        connectedWith("AES-256-GCM")
    }

    @Test
    fun whileConnectedCancelOrTheSameValueKeepsAllAndASwitchMovesOnlyOnContinue() {
        saveLogin()
        val settings = Screens.open(connectAndOpenSettingsFromMain().second)

        settings.choose(R.id.vpn_protocol, 1)
        latestDialog().press(DialogInterface.BUTTON_NEGATIVE)
        // Cancelling the confirm dialog leaves the protocol on position 0.
        assertEquals(0, settings.chosen(R.id.vpn_protocol))

        settings.choose(R.id.stealth_port, 0)
        // Choosing the value already set raises no confirm dialog: the latest dialog is still the
        // list, and Settings stays open.
        assertNotNull("no confirm dialog, only the list", latestDialog().listView)
        assertFalse(settings.isFinishing)

        settings.click(R.id.ipv6_leak)
        // The switch keeps its old on state while the dialog asks; only continue turns it off and
        // saves false.
        assertTrue(settings.switch(R.id.ipv6_leak_switch))
        latestDialog().press(DialogInterface.BUTTON_POSITIVE)
        assertFalse(settings.switch(R.id.ipv6_leak_switch))
        assertFalse(koin<SharedPreferences>().getBoolean("ipv6_leak", true))
        assertTrue(settings.isFinishing)
    }
}
