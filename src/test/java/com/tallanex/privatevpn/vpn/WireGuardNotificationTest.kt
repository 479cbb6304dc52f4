/*
 * Drives WireGuardUiService directly and reads its foreground notification. The cases are the
 * pause countdown and resume, the stop and disconnect buttons, logging out while paused, a
 * repeated pause, and a restart with no intent. The service is built by hand, so starts the app
 * requests are only queued. start() hands each queued intent to the service with a rising start
 * id, and every poll calls it.
 */
package com.tallanex.privatevpn.vpn

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.account.AccountActivity
import com.tallanex.privatevpn.start.Screens
import com.wireguard.android.backend.WireGuardUiService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class WireGuardNotificationTest : VpnTest() {

    /**
     * Lazy, so the service is created on first use within each test, after openMain has set things
     * up.
     */
    private val service by lazy { Robolectric.buildService(WireGuardUiService::class.java).create() }
    /**
     * Counts every start, so the last id can be compared with the id the service stops itself
     * with.
     */
    private var startId = 0

    /** Hands the service each intent it was started with, as Android would. */
    private fun start(intent: Intent? = null) {
        if (intent != null) service.withIntent(intent).startCommand(0, ++startId)
        // Drains the queue: when nextStartedService returns null, the elvis operator returns from
        // the function.
        while (true) service.withIntent(shadowOf(app).nextStartedService ?: return).startCommand(0, ++startId)
    }

    private fun notification(): Notification = shadowOf(service.get()).lastForegroundNotification

    private fun title() = notification().extras.getString(Notification.EXTRA_TITLE)

    /** The countdown the paused notification shows, "Resumes in mm:ss", in seconds. */
    private fun secondsLeft(): Int {
        val text = notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString()
        // For the prefix, a space and "02:30", removing the prefix leaves "02:30", the split gives
        // 2 and 30, and the result is 150.
        val (minutes, seconds) = text.removePrefix(app.getString(R.string.notification_resumed_in) + " ").split(":").map { it.toInt() }
        return minutes * 60 + seconds
    }

    /** Presses the notification's only button. */
    private fun press(button: String) {
        // single() fails the test unless the notification has exactly one action.
        val action = notification().actions.single()
        assertEquals(button, action.title)
        // The action's PendingIntent is delivered to the service as a new start.
        start(shadowOf(action.actionIntent).savedIntent)
    }

    private fun connectWireGuard(main: Activity) {
        main.connect()
        // Each poll forwards queued starts, since the app reaches the service only through them.
        Screens.waitFor { start(); main.state() == "connected" && title() == app.getString(R.string.notification_title_connected) }
    }

    private fun pause(main: Activity) {
        start(Intent(app, WireGuardUiService::class.java).setAction("com.tallanex.privatevpn.PAUSE_ACTION"))
        Screens.waitFor { start(); title() == app.getString(R.string.notification_title_paused) }
        assertEquals("not connected", main.state())
    }

    @Test
    fun pauseActionPausesCountsDownInTheNotificationAndResumesAfterThePause() {
        val main = openMain("vpn_protocol" to "WireGuard")
        connectWireGuard(main)
        pause(main)
        val before = secondsLeft()
        idle(10)
        // Ten seconds of looper time must lower the countdown by exactly 10, for example from 300
        // to 290.
        assertEquals(before - 10, secondsLeft())
        // Waiting the whole pause length, in whole seconds, must bring the tunnel and the
        // connected notification back.
        idle(ServiceConstants.PAUSE_DURATION_MILLIS / 1000)
        Screens.waitFor { start(); main.state() == "connected" && title() == app.getString(R.string.notification_title_connected) }
    }

    @Test
    fun stopButtonOfThePausedTunnelAndDisconnectButtonEndTheTunnel() {
        val main = openMain("vpn_protocol" to "WireGuard")
        connectWireGuard(main)
        pause(main)
        press(app.getString(R.string.notification_stop))
        Screens.waitFor { start(); !WireGuardUiService.isRunning.get() }
        // Waiting the whole pause after stop shows that the stopped tunnel does not resume.
        idle(ServiceConstants.PAUSE_DURATION_MILLIS / 1000)
        assertEquals("not connected", main.state())

        connectWireGuard(main)
        press(app.getString(R.string.notification_disconnect))
        Screens.waitFor { start(); main.state() == "not connected" && !WireGuardUiService.isRunning.get() }
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
        // The service stopped itself with the id of its latest start.
        assertEquals(startId, shadowOf(service.get()).stopSelfId)
    }

    @Test
    fun loggingOutWhilePausedKeepsTheTunnelDown() {
        val main = openMain("vpn_protocol" to "WireGuard")
        connectWireGuard(main)
        pause(main)
        Screens.open(Intent(app, AccountActivity::class.java)).press(R.id.logout_button)
        Screens.waitFor { start(); !WireGuardUiService.isRunning.get() }
        idle(ServiceConstants.PAUSE_DURATION_MILLIS / 1000)
        assertEquals("not connected", main.state())
    }

    @Test
    fun aSecondPauseReplacesTheFirstCountdown() {
        // Two pauses of 60000 ms, then connected: five seconds later the title is still connected,
        // so the first countdown did not survive the second pause.
        val paused = Intent(app, WireGuardUiService::class.java).setAction("WIREGUARD_PAUSED")
            .putExtra("VPN_PAUSE_DURATION_EXTRA", 60000L)
        start(paused)
        start(paused)
        start(Intent(app, WireGuardUiService::class.java).setAction("WIREGUARD_CONNECTED"))
        idle(5)
        assertEquals(app.getString(R.string.notification_title_connected), title())
    }

    @Test
    fun aStickyRestartWithoutAnIntentStopsTheService() {
        // Marks a tunnel as running, then delivers a null intent, as Android does when it restarts
        // a sticky service; the service must clear the flag and stop itself.
        WireGuardUiService.isRunning.set(true)
        val restarted: Service = service.get()
        restarted.onStartCommand(null, 0, 1)
        assertFalse(WireGuardUiService.isRunning.get())
        assertTrue(shadowOf(restarted).isStoppedBySelf)
    }
}
