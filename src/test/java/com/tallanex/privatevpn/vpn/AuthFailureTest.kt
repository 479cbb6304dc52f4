/*
 * Checks recovery when the stored VPN profile has no user name or password and the account has
 * been cleared. Starting LaunchVPN and granting the VPN permission must restore the account from
 * the login that openMain saved. The main screen must still show not connected.
 */
package com.tallanex.privatevpn.vpn

import android.app.Activity
import android.content.Intent
import com.tallanex.privatevpn.account.UserAccountService
import com.tallanex.privatevpn.prefs.ProfileStorage
import com.tallanex.privatevpn.start.Screens
import de.blinkt.openvpn.core.VpnProfile
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AuthFailureTest : VpnTest() {

    @Test
    fun openVpnAuthFailureLogsInAgainWithTheSavedCredentials() {
        val main = openMain()
        ProfileStorage.writeProfile(VpnProfile(), app) // saved without user name and password
        val accounts = koin<UserAccountService>()
        accounts.saveAndUpdateAccount(null)

        val launch = Screens.open(Intent(app, LaunchVPN::class.java))
        // Answers the activity that LaunchVPN started for a result with RESULT_OK, as a user
        // granting the VPN permission would.
        shadowOf(launch).receiveResult(shadowOf(launch).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        // The account comes back only after the screen has returned, so the check polls for it.
        Screens.waitFor { accounts.account != null }
        assertEquals("premium@example.com", accounts.account!!.email)
        assertEquals("not connected", main.state())
    }
}
