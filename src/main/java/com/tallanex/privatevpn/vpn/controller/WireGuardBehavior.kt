/*
 * Runs a WireGuard tunnel through a small connection state machine and reports each state to
 * registered listeners and to a foreground notification service. User actions, notification
 * broadcasts and the pause timer call startConnecting, disconnect, pause, resume or reconnect.
 * These set a transitional state, inform GlobalBehaviorController and ask ConfigManager to start
 * or stop the tunnel. Tunnel changes come back through onStateChanged, which settles the state to
 * CONNECTED, PAUSED or NOT_CONNECTED. The shared state field decides what a user action does and
 * which action the notification service receives. Construction registers a broadcast receiver,
 * which destroy unregisters.
 */
package com.tallanex.privatevpn.vpn.controller

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.tallanex.privatevpn.VPNApplication
import com.tallanex.privatevpn.ui.connect.ConnectionState
import com.tallanex.privatevpn.util.DateUtil
import com.tallanex.privatevpn.vpn.GlobalBehaviorController
import com.tallanex.privatevpn.vpn.ServiceConstants
import com.tallanex.privatevpn.vpn.VPNConnectionState
import com.tallanex.privatevpn.vpn.wireguard.ConfigManager
import com.wireguard.android.backend.WireGuardUiService
import com.wireguard.android.model.Tunnel
import java.util.ArrayList
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class WireGuardBehavior(
    private val globalBehaviorController: GlobalBehaviorController,
    private val configManager: ConfigManager,
    private val application: VPNApplication
) : VpnBehavior, ServiceConstants, Tunnel.OnStateChangedListener {

    /**
     * Created in init(); its millisUntilFinished is read as the remaining pause time by
     * notifyVpnState and onStateChanged.
     */
    private lateinit var timer: PauseTimer
    /**
     * Starts as NOT_CONNECTED and is changed through setState, so listeners hear about each
     * change.
     */
    private lateinit var state: ConnectionState
    /**
     * Duplicates are allowed, so a listener added twice is notified twice per event.
     */
    private val listeners: MutableList<VpnStateListener> = ArrayList()

    private var notificationActionReceiver: BroadcastReceiver? = null
    /**
     * Wall-clock milliseconds stamped when the tunnel reports UP; getConnectionTime measures from
     * it.
     */
    private var connectionTime: Long = 0L

    init {
        LOGGER.info("Creating")
        // This instance becomes ConfigManager's listener, so tunnel state changes arrive at
        // onStateChanged.
        configManager.listener = this
        init()
    }

    private fun init() {
        timer = PauseTimer(object : PauseTimer.PauseTimerListener {
            override fun onTick(millisUntilFinished: Long) {
                LOGGER.info("Will resume in ${DateUtil.formatNotificationTimerCountDown(millisUntilFinished)}")
                listeners.forEach {
                    it.onTimeTick(millisUntilFinished)
                }
            }

            // resume() sets CONNECTING and notifies listeners before onTimerFinish runs, so
            // listeners already see the new state when the timer ends.
            override fun onFinish() {
                LOGGER.info("Should be resumed")
                resume()
                listeners.forEach {
                    it.onTimerFinish()
                }
            }
        })
        state = ConnectionState.NOT_CONNECTED
        registerReceivers()
    }

    override fun actionByUser() {
        LOGGER.info("actionByUser, state = $state")
        // CONNECTING counts as connected here, so a tap during a connect attempt cancels it rather
        // than starting another.
        when (state) {
            ConnectionState.PAUSED, ConnectionState.NOT_CONNECTED -> {
                startConnecting()
            }

            ConnectionState.CONNECTED, ConnectionState.CONNECTING -> {
                startDisconnectProcess()
            }

            else -> {
                // No user action is taken while pausing or disconnecting
            }
        }
    }

    override fun addStateListener(vpnStateListener: VpnStateListener) {
        LOGGER.info("setStateListener: ")
        listeners.add(vpnStateListener)
        // The current state is replayed at once, so a late listener does not wait for the next
        // change.
        vpnStateListener.onConnectionStateChanged(state)
    }

    override fun removeStateListener(vpnStateListener: VpnStateListener) {
        LOGGER.info("removeStateListener: ")
        listeners.remove(vpnStateListener)
    }

    override fun destroy() {
        LOGGER.info("destroy, remove all registers and listeners")
        unregisterReceivers()
        stop()
    }

    override fun notifyVpnState() {
        sendConnectionState(timer.millisUntilFinished)
    }

    /**
     * Example: UP was reported at 1,000 ms and the clock now reads 61,000, so the result is
     * 60,000; any other state gives -1.
     */
    override fun getConnectionTime(): Long {
        state?.let {
            if (it == ConnectionState.CONNECTED) {
                return System.currentTimeMillis() - connectionTime
            }
        }
        return -1
    }

    private fun registerReceivers() {
        notificationActionReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val action = intent.action ?: return
                if (action == "com.tallanex.privatevpn.NOTIFICATION_ACTION") {
                    onNotificationAction(intent)
                    return
                }
            }
        }
        val filter = IntentFilter()
        filter.addAction("com.tallanex.privatevpn.NOTIFICATION_ACTION")
        // The RECEIVER_NOT_EXPORTED flag exists only from API 33, so older versions take the
        // broadcast only from senders holding the app's signature permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            application.registerReceiver(notificationActionReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            application.registerReceiver(notificationActionReceiver, filter, "com.tallanex.privatevpn.permission.NOTIFICATION_ACTION", null)
        }
    }

    private fun unregisterReceivers() {
        // Android throws IllegalArgumentException for a receiver that is not registered, so this
        // must run once per registration.
        application.unregisterReceiver(notificationActionReceiver)
    }

    private fun onNotificationAction(intent: Intent) {
        // An intent without this extra is dropped, and unknown values match no branch and do
        // nothing.
        val actionExtra = intent.getStringExtra("com.tallanex.privatevpn.NOTIFICATION_ACTION_EXTRA") ?: return
        LOGGER.info("onNotificationAction, actionExtra = $actionExtra state = $state")
        // Only reconnect is handled locally; pause, resume, disconnect and stop go to the global
        // controller, which decides how to act.
        when (actionExtra) {
            "com.tallanex.privatevpn.RECONNECT_ACTION" -> {
                reconnect()
            }

            "com.tallanex.privatevpn.PAUSE_ACTION" -> {
                globalBehaviorController.pauseActionByUser()
            }

            "com.tallanex.privatevpn.RESUME_ACTION" -> {
                globalBehaviorController.resumeActionByUser()
            }

            "com.tallanex.privatevpn.DISCONNECT_ACTION" -> {
                globalBehaviorController.disconnect()
            }

            "com.tallanex.privatevpn.STOP_ACTION" -> {
                globalBehaviorController.stopActionByUser()
            }
        }
    }

    private fun checkRandomServerOptions() {
    }

    private fun findFastestServerAndConnect() {
        LOGGER.info("findFastestServerAndConnect: state = $state")
        listeners.forEach {
            it.onFindingFastestServer()
        }
    }

    private fun isRandomEntryServerEnabled(): Boolean {
        return false
    }

    private fun isFastestServerEnabled(): Boolean {
        return false
    }

    override fun resume() {
        LOGGER.info("Resume, state = $state")
        // Cancels any pending countdown, so a manual resume is not followed by a second resume
        // when the timer ends.
        timer.stopTimer()
        setState(ConnectionState.CONNECTING)
        updateNotification()
        resumeVpn()
    }

    private fun resumeVpn() {
        LOGGER.info("resumeVpn: state = $state")
        startWireGuard()
    }

    override fun startConnecting() {
        startConnecting(false)
    }

    override fun startConnecting(forceConnecting: Boolean) {
        LOGGER.info("startConnecting, state = $state")
        // isFastestServerEnabled returns false, so this always goes to checkRandomServerOptions
        // and connect().
        if (isFastestServerEnabled()) {
            findFastestServerAndConnect()
        } else {
            checkRandomServerOptions()
            connect()
        }
    }

    private fun connect() {
        LOGGER.info("connect: state = $state")
        timer.stopTimer()
        startWireGuard()
    }

    /**
     * Order matters: updateNotification reads state, so CONNECTING must be set before the
     * notification is sent and the tunnel is started.
     */
    private fun startWireGuard() {
        LOGGER.info("startWireGuard: state = $state")
        globalBehaviorController.onConnectingToVpn()
        setState(ConnectionState.CONNECTING)
        updateNotification()
        configManager.startWireGuard()
    }

    override fun disconnect() {
        LOGGER.info("Disconnect, state = $state")
        // A pending auto-resume is cancelled, so a paused tunnel stays down.
        timer.stopTimer()
        // Only an active or starting tunnel passes through DISCONNECTING; from PAUSED or
        // NOT_CONNECTED the tunnel is stopped without a transitional state.
        if (state == ConnectionState.CONNECTING || state == ConnectionState.CONNECTED) {
            startDisconnectProcess()
        } else {
            stopVpn()
        }
    }

    private fun startDisconnectProcess() {
        LOGGER.info("startDisconnectProcess: state = $state")
        setState(ConnectionState.DISCONNECTING)
        updateNotification()
        globalBehaviorController.onDisconnectingFromVpn()
        stopVpn()
    }

    override fun pause(pauseDuration: Long) {
        LOGGER.info("Pause, state = $state")
        // The countdown starts before the tunnel goes down; when it finishes, onFinish calls
        // resume() to bring the tunnel back.
        timer.startTimer(pauseDuration)
        pauseVpn(pauseDuration)
    }

    private fun pauseVpn(pauseDuration: Long) {
        LOGGER.info("pauseVpn: state = $state")
        globalBehaviorController.onDisconnectingFromVpn()
        // PAUSING is the marker that makes onStateChanged choose PAUSED rather than NOT_CONNECTED
        // when the tunnel reports down.
        setState(ConnectionState.PAUSING)
        // With state PAUSING, updateNotification returns early; the paused notification comes
        // later from onStateChanged, using the timer's remaining time.
        updateNotification(pauseDuration)
        configManager.stopWireGuard()
    }

    override fun stop() {
        LOGGER.info("Stop, state = $state")
        timer.stopTimer()
        stopVpn()
    }

    private fun stopVpn() {
        LOGGER.info("stopVpn: state = $state")
        stopWireGuard()
    }

    override fun reconnect() {
        LOGGER.info("reconnect: state = $state")
        // startConnecting leads to startWireGuard, which sets CONNECTING again, so listeners
        // receive CONNECTING twice.
        setState(ConnectionState.CONNECTING)
        updateNotification()
        startConnecting()
    }

    override fun regenerateKeys() {
        LOGGER.info("regenerateKeys")
        // TODO not implemented
    }

    private fun sendConnectionState(pauseDuration: Long = 0) {
        LOGGER.info("sendConnectionState: state = $state")
        listeners.forEach {
            it.onConnectionStateChanged(state)
        }
    }

    /**
     * Maps state to a service action. Example: PAUSED gives WIREGUARD_PAUSED with the duration
     * extra, while PAUSING or DISCONNECTING sends nothing.
     */
    private fun updateNotification(
        pauseDuration: Long = 0
    ) {
        var serviceAction: String? = null
        when (state) {
            ConnectionState.CONNECTED -> {
                serviceAction = "WIREGUARD_CONNECTED"
            }

            ConnectionState.CONNECTING -> {
                serviceAction = "WIREGUARD_CONNECTING"
            }

            ConnectionState.PAUSING, ConnectionState.DISCONNECTING -> {
                // No notification update while pausing or disconnecting
                return
            }

            ConnectionState.PAUSED -> {
                serviceAction = "WIREGUARD_PAUSED"
            }

            ConnectionState.NOT_CONNECTED -> {
                serviceAction = "WIREGUARD_DISCONNECTED"
            }

            else -> {
            }
        }
        // A disconnect is reported only while the service is running, so a stopped service is not
        // started just to show it.
        if (serviceAction == "WIREGUARD_DISCONNECTED") {
            if (!WireGuardUiService.isRunning.get()) {
                return
            }
        }
        val intent = Intent(application, WireGuardUiService::class.java)
        intent.action = serviceAction
        // Only the paused action carries the duration extra; other actions ignore pauseDuration.
        if (serviceAction == "WIREGUARD_PAUSED") {
            intent.putExtra("VPN_PAUSE_DURATION_EXTRA", pauseDuration)
        }
        startService(application, intent)
    }

    private fun startService(context: Context, intent: Intent) {
        // From API 26, starting a service from the background requires startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent)
        } else {
            context.startService(intent)
        }
    }

    private fun stopWireGuard() {
        configManager.stopWireGuard()
    }

    override fun onStateChanged(newState: Tunnel.State) {
        // Any state other than UP is treated as the tunnel being down.
        if (newState == Tunnel.State.UP) {
            setState(ConnectionState.CONNECTED)
            globalBehaviorController.updateVpnConnectionState(VPNConnectionState.CONNECTED)
            connectionTime = System.currentTimeMillis()
        } else {
            // A down report while PAUSING becomes PAUSED, so the pause countdown keeps running;
            // any other down report means NOT_CONNECTED.
            if (state == ConnectionState.PAUSING) {
                setState(ConnectionState.PAUSED)
            } else {
                setState(ConnectionState.NOT_CONNECTED)
            }
            // setState has already notified listeners, so this sends the same state a second time
            // before the session check runs.
            sendConnectionState()
            for (listener in listeners) {
                listener.onCheckSessionState()
            }
            globalBehaviorController.updateVpnConnectionState(VPNConnectionState.DISCONNECTED)
        }
        // Runs after every tunnel change; the remaining timer value only matters when the state is
        // PAUSED.
        updateNotification(timer.millisUntilFinished)
    }

    /**
     * Central point for state changes: every assignment is followed by a broadcast to all
     * listeners.
     */
    private fun setState(state: ConnectionState) {
        this.state = state
        sendConnectionState()
    }

    companion object {

        private val LOGGER: Logger = LoggerFactory.getLogger(WireGuardBehavior::class.java)
    }
}
