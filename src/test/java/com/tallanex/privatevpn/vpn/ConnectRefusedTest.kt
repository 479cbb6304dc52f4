/*
 * Checks two cases where pressing connect starts no tunnel. The first is a Dedicated IP service
 * combined with stealth or with WireGuard; each refusal shows its own toast. The second is having
 * no active network, which shows the connection info card instead of connecting.
 */
package com.tallanex.privatevpn.vpn

import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.view.View
import com.github.shadowsocks.ShadowsocksService
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.prefs.ProfileStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ConnectRefusedTest : VpnTest() {

    @Test
    fun dedicatedIpIsRefusedWithStealthAndWithWireGuardEachWithItsToast() {
        val main = openMain("service_name" to "Dedicated IP/Torrent", "server_name" to "Sweden - Stockholm", "stealth_vpn" to true)
        main.connect()
        idle()
        // Stealth is checked first: its toast appears and the Shadowsocks proxy is never started.
        assertEquals(app.getString(R.string.error_dedicated_ip_cannot_be_stealth), ShadowToast.getTextOfLatestToast())
        assertFalse(ShadowsocksService.isRunning())

        // Turns stealth off and picks WireGuard, so the other refusal is checked on the same
        // screen; commit writes at once, before the next connect reads the preferences.
        koin<SharedPreferences>().edit().putBoolean("stealth_vpn", false).putString("vpn_protocol", "WireGuard").commit()
        main.connect()
        idle()
        assertEquals(app.getString(R.string.error_dedicated_ip_cannot_be_vpn), ShadowToast.getTextOfLatestToast())
        assertEquals("not connected", main.state())
        // No OpenVPN profile was stored, so neither refusal got as far as writing one.
        assertNull(ProfileStorage.readProfile(app))
    }

    @Test
    fun noInternetShowsTheTooltipInsteadOfConnecting() {
        val main = openMain()
        // A null active network is how the app sees no internet here.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        main.connect()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.connection_info_card).visibility)
        assertEquals(app.getString(R.string.no_internet_description), main.text(R.id.connection_info_text))
        assertEquals("not connected", main.state())
    }
}
