/*
 * Connects over OpenVPN from MainActivity and then inspects the stored VpnProfile. The checks
 * cover the UDP or TCP endpoint, the chosen cipher, the IPv6 leak options, the saved credentials,
 * and the connection timer. They also cover disconnecting, and Dedicated IP servers, which get the
 * same UDP endpoint whichever OpenVPN label is chosen.
 */
package com.tallanex.privatevpn.vpn

import android.content.SharedPreferences
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.start.Screens
import de.blinkt.openvpn.core.VpnStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class OpenVpnConnectTest : VpnTest() {

    @Test
    fun udpConnectsWithChosenCipherAndIpv6BlockTimesTheConnectionAndDisconnects() {
        val main = openMain("vpn_protocol" to "OpenVPN(UDP+1194)", "openvpn_encryption" to "AES-256-CBC", "ipv6_leak" to true)
        main.connect()
        assertEquals("connecting", main.state())
        // Connect leaves the screen in connecting; running the due looper tasks completes the
        // connection.
        idle()
        assertEquals("connected", main.state())
        assertEquals("00:00:00", main.text(R.id.connected_time_text_view))
        // Each poll advances the clock by one second until the timer reads 00:00:01, so it counts
        // from zero once connected.
        Screens.waitFor { idle(1); main.text(R.id.connected_time_text_view) == "00:00:01" }
        with(profile()) {
            assertEquals("127.0.0.1:1194/udp", mConnections.single().toString())
            assertEquals("AES-256-CBC", mCipher)
            // With ipv6_leak on, the custom options end with these two lines; the TCP test checks
            // that with it off no ipv6 option appears.
            assertTrue(mCustomConfigOptions.endsWith("redirect-gateway ipv6\nblock-ipv6"))
            assertEquals("premium@example.com" to "premium-pass", mUsername to mPassword)
        }

        main.press(R.id.connected_button)
        assertEquals("not connected", main.state())
        assertFalse(VpnStatus.isVPNActive())
    }

    @Test
    fun tcpConnectsWithTheTcpFileAndNoIpv6OptionsWhenTheLeakOptionIsOff() {
        val main = openMain("vpn_protocol" to "OpenVPN(TCP+443)", "ipv6_leak" to false)
        main.connect()
        idle()
        assertEquals("connected", main.state())
        assertEquals("127.0.0.1:443/tcp", profile().mConnections.single().toString())
        assertFalse(profile().mCustomConfigOptions.contains("ipv6"))
    }

    @Test
    fun dedicatedIpConnectsOverUdpToTheServersServicePortWhicheverOpenVpnProtocolIsChosen() {
        val main = openMain("service_name" to "Dedicated IP/Torrent", "server_name" to "Sweden - Stockholm")
        for (protocol in listOf("OpenVPN(UDP+1194)", "OpenVPN(TCP+443)")) {
            koin<SharedPreferences>().edit().putString("vpn_protocol", protocol).commit()
            main.connect()
            idle()
            assertEquals(protocol, "connected", main.state())
            assertEquals(protocol, "127.0.0.2:443/udp", profile().mConnections.single().toString())
            // Disconnects so that the next round's connect starts again from not connected.
            main.press(R.id.connected_button)
        }
    }
}
