/*
 * Drives one OpenVPN tunnel from two sides: GlobalBehaviorController's calls set the passing
 * states (CONNECTING, DISCONNECTING, PAUSING) and start or stop the engine, while the engine's
 * reports arrive in updateState and settle them into CONNECTED, NOT_CONNECTED or PAUSED. Every
 * change goes through setState, which tells each listener at once. The controller's active flag is
 * set by onConnectingToVpn and onDisconnectingFromVpn on the way in and out, and by
 * updateVpnConnectionState when the engine confirms. A PauseTimer started by pause calls resume
 * when it runs out, and any connect, disconnect, stop or authentication failure cancels it.
 */
package com.tallanex.privatevpn.vpn.controller

import com.tallanex.privatevpn.VPNApplication
import com.tallanex.privatevpn.prefs.ProfileStorage
import com.tallanex.privatevpn.ui.connect.ConnectionState
import com.tallanex.privatevpn.util.DateUtil
import com.tallanex.privatevpn.vpn.GlobalBehaviorController
import com.tallanex.privatevpn.vpn.ServiceConstants
import com.tallanex.privatevpn.vpn.VPNConnectionState
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.VPNLaunchHelper
import de.blinkt.openvpn.core.VpnStatus
import java.util.concurrent.CopyOnWriteArrayList
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Connects the profile that ProfileStorage holds through the OpenVPN engine and turns the engine's
 * states into ConnectionState for its listeners. Pauses and resumes like WireGuardBehavior.
 */
class OpenVPNBehavior(
    private val globalBehaviorController: GlobalBehaviorController,
    private val application: VPNApplication
) : VpnBehavior, ServiceConstants, VpnStatus.StateListener {

    /**
     * Copy-on-write, so a listener added or removed while events are being sent does not disturb
     * the loop.
     */
    private val listeners: MutableList<VpnStateListener> = CopyOnWriteArrayList()
    /**
     * Changed only through setState, so no change is ever missed by the listeners.
     */
    private var state: ConnectionState = ConnectionState.NOT_CONNECTED
    /**
     * Wall-clock time of the last LEVEL_CONNECTED reached while CONNECTING; getConnectionTime
     * reads it only while CONNECTED.
     */
    private var connectionTime: Long = 0L

    private val timer = PauseTimer(object : PauseTimer.PauseTimerListener {
        override fun onTick(millisUntilFinished: Long) {
            LOGGER.info("Will resume in ${DateUtil.formatNotificationTimerCountDown(millisUntilFinished)}")
            listeners.forEach { it.onTimeTick(millisUntilFinished) }
        }

        // resume runs before onTimerFinish, so listeners have already heard CONNECTING, or
        // NOT_CONNECTED when no profile is saved.
        override fun onFinish() {
            LOGGER.info("Should be resumed")
            resume()
            listeners.forEach { it.onTimerFinish() }
        }
    })

    init {
        LOGGER.info("Creating")
        // Stays registered for the engine's reports until destroy removes it.
        VpnStatus.addStateListener(this)
    }

    /**
     * From PAUSED this reconnects at once, and connect cancels the rest of the pause countdown.
     */
    override fun actionByUser() {
        LOGGER.info("actionByUser, state = $state")
        when (state) {
            ConnectionState.PAUSED, ConnectionState.NOT_CONNECTED -> startConnecting()
            ConnectionState.CONNECTED, ConnectionState.CONNECTING -> disconnect()
            // A tap while pausing or disconnecting waits for the engine to finish.
            else -> LOGGER.info("actionByUser ignored while $state")
        }
    }

    override fun addStateListener(vpnStateListener: VpnStateListener) {
        listeners.add(vpnStateListener)
        // The new listener hears the current state before any later change, which lets the
        // controller's Relay record it.
        vpnStateListener.onConnectionStateChanged(state)
    }

    override fun removeStateListener(vpnStateListener: VpnStateListener) {
        listeners.remove(vpnStateListener)
    }

    override fun destroy() {
        LOGGER.info("destroy")
        // Unregistered before stopping, so engine reports caused by this stop no longer reach
        // updateState.
        VpnStatus.removeStateListener(this)
        stop()
    }

    override fun notifyVpnState() {
        listeners.forEach { it.onConnectionStateChanged(state) }
    }

    /**
     * E.g. connected at 1000 and now 61000 gives 60000; while CONNECTING, also after a network
     * drop, it is -1.
     */
    override fun getConnectionTime(): Long {
        return if (state == ConnectionState.CONNECTED) System.currentTimeMillis() - connectionTime else -1
    }

    override fun resume() {
        LOGGER.info("Resume, state = $state")
        // The same path as a fresh connect, so the profile is read again.
        connect()
    }

    override fun startConnecting() {
        startConnecting(false)
    }

    override fun startConnecting(forceConnecting: Boolean) {
        LOGGER.info("startConnecting, state = $state, forceConnecting = $forceConnecting")
        connect()
    }

    /**
     * Starts the engine with the profile saved last. Without one there is nothing to connect, and
     * the listeners are told NOT_CONNECTED.
     */
    private fun connect() {
        // Cancelling first means a connect during a pause leaves no countdown that would later
        // connect a second time.
        timer.stopTimer()
        val profile = ProfileStorage.readProfile(application)
        if (profile == null) {
            LOGGER.warn("connect: no OpenVPN profile is saved")
            // The controller's active flag is left untouched, since onConnectingToVpn is not
            // reached.
            setState(ConnectionState.NOT_CONNECTED)
            return
        }
        LOGGER.info("connect: profile = ${profile.mName}")
        // Called before setState, so the VPN already counts as active when listeners hear
        // CONNECTING.
        globalBehaviorController.onConnectingToVpn()
        setState(ConnectionState.CONNECTING)
        // The engine answers through updateState, where LEVEL_CONNECTED moves CONNECTING to
        // CONNECTED.
        VPNLaunchHelper.startOpenVpn(profile, application)
    }

    override fun disconnect() {
        LOGGER.info("Disconnect, state = $state")
        timer.stopTimer()
        // From PAUSED or NOT_CONNECTED the state is left as it is; only the timer is cancelled and
        // the engine told to stop.
        if (state == ConnectionState.CONNECTING || state == ConnectionState.CONNECTED) {
            setState(ConnectionState.DISCONNECTING)
            globalBehaviorController.onDisconnectingFromVpn()
        }
        // The LEVEL_NOTCONNECTED this brings turns DISCONNECTING into NOT_CONNECTED.
        VPNLaunchHelper.stopOpenVpn(application)
    }

    /**
     * E.g. PAUSE_DURATION_MILLIS of 300000 ticks down to zero, then onFinish calls resume.
     */
    override fun pause(pauseDuration: Long) {
        LOGGER.info("Pause, state = $state")
        // PAUSING comes before the stop, so the engine's NOTCONNECTED turns into PAUSED.
        timer.startTimer(pauseDuration)
        globalBehaviorController.onDisconnectingFromVpn()
        setState(ConnectionState.PAUSING)
        VPNLaunchHelper.stopOpenVpn(application)
    }

    /**
     * Unlike disconnect, the state and active flag wait for the engine's report, which updateState
     * turns into NOT_CONNECTED unless a pause is under way.
     */
    override fun stop() {
        LOGGER.info("Stop, state = $state")
        timer.stopTimer()
        VPNLaunchHelper.stopOpenVpn(application)
    }

    /**
     * Listeners hear CONNECTING again and the connection time restarts at the next
     * LEVEL_CONNECTED.
     */
    override fun reconnect() {
        LOGGER.info("reconnect: state = $state")
        // Starting the engine again with the new profile replaces the running connection.
        connect()
    }

    override fun regenerateKeys() {
        LOGGER.info("regenerateKeys: OpenVPN signs in with user name and password and keeps no keys")
    }

    /**
     * The engine's states: CONNECTED ends a connect; the connecting levels and NONETWORK while up
     * mean the engine is reaching the server again; NOTCONNECTED ends a pause as PAUSED and anything
     * else as NOT_CONNECTED; AUTH_FAILED ends the attempt and tells the listeners.
     */
    override fun updateState(engineState: String?, logmessage: String?, level: ConnectionStatus?) {
        LOGGER.info("OpenVPN: $engineState $logmessage ($level), state = $state")
        // Only the level decides; engineState and logmessage are just logged.
        when (level) {
            // A LEVEL_CONNECTED that arrives in any other state, e.g. PAUSING or DISCONNECTING,
            // does not undo that state.
            ConnectionStatus.LEVEL_CONNECTED -> if (state == ConnectionState.CONNECTING) {
                connectionTime = System.currentTimeMillis()
                setState(ConnectionState.CONNECTED)
                globalBehaviorController.updateVpnConnectionState(VPNConnectionState.CONNECTED)
            }

            // While up, this drops to CONNECTING; the active flag stays set and getConnectionTime
            // gives -1 until the next LEVEL_CONNECTED.
            ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED,
            ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
            ConnectionStatus.LEVEL_NONETWORK -> if (state == ConnectionState.CONNECTED) {
                setState(ConnectionState.CONNECTING)
            }

            // Already NOT_CONNECTED gives no repeated events, e.g. when stop is called while idle.
            ConnectionStatus.LEVEL_NOTCONNECTED -> if (state != ConnectionState.NOT_CONNECTED) {
                setState(if (state == ConnectionState.PAUSING) ConnectionState.PAUSED else ConnectionState.NOT_CONNECTED)
                // Sent at the end of both a pause and a disconnect.
                listeners.forEach { it.onCheckSessionState() }
                globalBehaviorController.updateVpnConnectionState(VPNConnectionState.DISCONNECTED)
            }

            // Taken from any state, PAUSING included; the cancelled timer means no automatic
            // retry, and listeners hear NOT_CONNECTED before onAuthFailed.
            ConnectionStatus.LEVEL_AUTH_FAILED -> {
                timer.stopTimer()
                setState(ConnectionState.NOT_CONNECTED)
                globalBehaviorController.updateVpnConnectionState(VPNConnectionState.DISCONNECTED)
                listeners.forEach { it.onAuthFailed() }
            }

            else -> LOGGER.info("OpenVPN level $level leaves the state as it is")
        }
    }

    /**
     * Listeners are told even when the state is unchanged, e.g. NOT_CONNECTED again when no
     * profile is saved.
     */
    private fun setState(state: ConnectionState) {
        this.state = state
        listeners.forEach { it.onConnectionStateChanged(state) }
    }

    companion object {
        private val LOGGER: Logger = LoggerFactory.getLogger(OpenVPNBehavior::class.java)
    }
}
