/*
 * Checks three rules directly, without opening a screen. The first is the protocol
 * ProtocolController picks from vpn_protocol. The second is which service, protocol and stealth
 * combinations count as incorrect. The third is how PauseTimer ticks, finishes and stops. The
 * helpers write preferences with commit, so each check reads exactly what was just set.
 */
package com.tallanex.privatevpn.vpn

import android.content.SharedPreferences
import android.os.Looper
import com.tallanex.privatevpn.AppTest
import com.tallanex.privatevpn.util.IncorrectConfiguration
import com.tallanex.privatevpn.util.isDedicatedIpAndNotCorrectConfiguration
import com.tallanex.privatevpn.vpn.controller.PauseTimer
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class VpnRulesTest : AppTest() {

    /**
     * Looks up the preferences from koin on every access.
     */
    private val prefs get() = koin<SharedPreferences>()

    /**
     * Passing a null protocol to putString removes the key, which is how the missing-value case is
     * set up.
     */
    private fun prefs(protocol: String?, stealth: Boolean) =
        prefs.edit().putString("vpn_protocol", protocol).putBoolean("stealth_vpn", stealth).commit()

    @Test
    fun protocolControllerTakesWireGuardOnlyForItsLabel() {
        val controller = koin<ProtocolController>()
        // Only the exact label "WireGuard" gives WIREGUARD; another label or an absent key gives
        // OPENVPN. init is called after each write so the controller reads the new value.
        for ((label, protocol) in listOf("WireGuard" to Protocol.WIREGUARD, "OpenVPN(TCP+443)" to Protocol.OPENVPN, null to Protocol.OPENVPN)) {
            prefs(label, false)
            controller.init()
            assertEquals("$label", protocol, controller.getCurrentProtocol())
        }
    }

    @Test
    fun onlyDedicatedIpWithStealthOrWireGuardIsAnIncorrectConfiguration() {
        prefs("WireGuard", true)
        // A service other than Dedicated IP is never incorrect, even with stealth and WireGuard
        // both set.
        assertNull(isDedicatedIpAndNotCorrectConfiguration("Basic", prefs))
        // From these cases, the first flag follows stealth and the second follows WireGuard:
        // stealth with UDP gives (true, false), WireGuard alone gives (false, true), and OpenVPN
        // without stealth gives null.
        assertEquals(IncorrectConfiguration(true, true), isDedicatedIpAndNotCorrectConfiguration("Dedicated IP/Torrent", prefs))
        prefs("OpenVPN(UDP+1194)", true)
        assertEquals(IncorrectConfiguration(true, false), isDedicatedIpAndNotCorrectConfiguration("Dedicated IP/Torrent", prefs))
        prefs("WireGuard", false)
        assertEquals(IncorrectConfiguration(false, true), isDedicatedIpAndNotCorrectConfiguration("Dedicated IP/Torrent", prefs))
        prefs("OpenVPN(TCP+443)", false)
        assertNull(isDedicatedIpAndNotCorrectConfiguration("Dedicated IP/Torrent", prefs))
    }

    @Test
    fun pauseTimerTicksEachSecondFinishesWhenOverAndStopsSilently() {
        val events = mutableListOf<String>()
        val timer = PauseTimer(object : PauseTimer.PauseTimerListener {
            override fun onTick(millisUntilFinished: Long) { events += "$millisUntilFinished" }
            override fun onFinish() { events += "finish" }
        })
        val looper = shadowOf(Looper.getMainLooper())
        // Over 2500 ms, ticks come at 0, 1000 and 2000 ms with 2500, 1500 and 500 left; finish
        // follows when the time runs out.
        timer.startTimer(2500)
        looper.idleFor(Duration.ofMillis(2500))
        assertEquals(listOf("2500", "1500", "500", "finish"), events)

        events.clear()
        timer.startTimer(2500)
        looper.idleFor(Duration.ofSeconds(1))
        // After one second the ticks 2500 and 1500 are in; stopping then means five more seconds
        // bring neither a tick nor a finish.
        timer.stopTimer()
        looper.idleFor(Duration.ofSeconds(5))
        assertEquals(listOf("2500", "1500"), events)
    }
}
