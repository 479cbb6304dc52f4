/*
 * Picks WireGuard in the settings screen opened from the menu, then connects. It checks the
 * connection timer and the endpoint in the stored WireGuard configuration. Disconnecting must pass
 * through the disconnecting state before reaching not connected.
 */
package com.tallanex.privatevpn.vpn

import android.content.SharedPreferences
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.start.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class WireGuardConnectTest : VpnTest() {

    @Test
    fun connectsToTheServerTimesTheConnectionAndDisconnects() {
        val main = openMain()
        // Item index 2 of the protocol list is the one saved as "WireGuard", as the next assertion
        // confirms.
        Screens.open(main.settingsFromMenu()).choose(R.id.vpn_protocol, 2)
        assertEquals("WireGuard", koin<SharedPreferences>().getString("vpn_protocol", null))

        main.connect()
        assertEquals("connecting", main.state())
        // The connected state arrives after the click returns, so it is polled.
        Screens.waitFor { main.state() == "connected" }
        assertEquals("00:00:00", main.text(R.id.connected_time_text_view))
        Screens.waitFor { idle(1); main.text(R.id.connected_time_text_view) == "00:00:01" }
        assertTrue(koin<SharedPreferences>().getString("wireguard_config", "")!!.contains("Endpoint = 127.0.0.1:3389"))

        main.press(R.id.connected_button)
        // Unlike OpenVPN, the screen passes through disconnecting before reaching not connected.
        assertEquals("disconnecting", main.state())
        Screens.waitFor { main.state() == "not connected" }
    }
}
