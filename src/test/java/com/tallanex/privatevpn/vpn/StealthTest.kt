package com.tallanex.privatevpn.vpn

import android.content.SharedPreferences
import com.github.shadowsocks.ShadowsocksService
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.start.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StealthTest : VpnTest() {

    @Test
    fun stealthStartsShadowsocksAndConnectsOpenVpnOverTcp443ThroughItsSocksProxyEvenFromWireGuard() {
        val main = openMain("vpn_protocol" to "WireGuard", "stealth_vpn" to true, "stealth_port" to "8388")
        main.connect()
        idle()
        assertEquals("connected", main.state())
        assertEquals("OpenVPN(TCP+443)", koin<SharedPreferences>().getString("vpn_protocol", null))
        assertTrue(ShadowsocksService.isRunning())
        assertEquals("127.0.0.1" to 8388, ShadowsocksService.getCurrentProfile().let { it.host to it.remotePort })
        assertEquals("127.0.0.1:443/tcp via SOCKS5 127.0.0.1:1080", profile().mConnections.single().toString())
        // The server's host is routed outside the tunnel.
        assertEquals("127.0.0.1", profile().mExcludedRoutes)

        main.press(R.id.connected_button)
        // Disconnecting stops the proxy; the check polls until it reports not running.
        Screens.waitFor { !ShadowsocksService.isRunning() }
    }
}
