package com.tallanex.privatevpn.vpn

import android.os.Handler
import android.os.Looper
import com.tallanex.privatevpn.VPNApplication
import com.tallanex.privatevpn.ui.connect.ConnectionState
import com.tallanex.privatevpn.vpn.controller.OpenVPNBehavior
import com.tallanex.privatevpn.vpn.controller.VpnBehavior
import com.tallanex.privatevpn.vpn.controller.VpnStateListener
import com.tallanex.privatevpn.vpn.controller.WireGuardBehavior
import com.tallanex.privatevpn.vpn.wireguard.ConfigManager
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Holds one behaviour per protocol and sends each call to the one in use: the current protocol's,
 * unless that one is idle while the other still has a tunnel up, coming up or paused (the protocol
 * was changed while connected). The listeners hear the states of the behaviour in use, always on
 * the main thread.
 */
class GlobalBehaviorController(
    private val application: VPNApplication,
    private val protocolController: ProtocolController,
    private val configManager: ConfigManager
) : ServiceConstants {

    private lateinit var wireGuardBehavior: WireGuardBehavior
    private lateinit var openVpnBehavior: OpenVPNBehavior

    private val listeners: MutableList<VpnStateListener> = CopyOnWriteArrayList()
    private val states: MutableMap<VpnBehavior, ConnectionState> = ConcurrentHashMap()
    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var vpnActive = false

    fun init() {
        LOGGER.info("init")
        wireGuardBehavior = WireGuardBehavior(this, configManager, application)
        openVpnBehavior = OpenVPNBehavior(this, application)
        wireGuardBehavior.addStateListener(Relay(wireGuardBehavior))
        openVpnBehavior.addStateListener(Relay(openVpnBehavior))
    }

    /**
     * True from the moment a tunnel starts coming up until it is being taken down or reports down.
     */
    fun isVpnActive(): Boolean = vpnActive

    /**
     * The listener is told the current state at once, then every change, on the main thread.
     */
    fun addVpnStateListener(listener: VpnStateListener) {
        listeners.add(listener)
        listener.onConnectionStateChanged(stateOf(behaviorInUse()))
    }

    /**
     * The connect button: connects when idle or paused, disconnects when up or coming up.
     */
    fun connectionActionByUser() {
        LOGGER.info("connectionActionByUser: protocol = ${protocolController.getCurrentProtocol()}")
        withCurrentBehavior { it.actionByUser() }
    }

    /**
     * A new server or configuration was saved. A tunnel of the current protocol that is up or
     * coming up reconnects to it. Otherwise the current protocol connects when forceConnecting is
     * true or when the other protocol's tunnel is up (that one is stopped first); with neither, the
     * change waits for the next connect.
     */
    fun onServerUpdated(forceConnecting: Boolean) {
        val current = currentBehavior()
        LOGGER.info("onServerUpdated: forceConnecting = $forceConnecting, state = ${stateOf(current)}")
        when {
            isUp(current) -> current.reconnect()
            forceConnecting || isUp(otherBehavior()) -> withCurrentBehavior { it.startConnecting(forceConnecting) }
            else -> LOGGER.info("onServerUpdated: no tunnel is up, the change is used on the next connect")
        }
    }

    fun disconnect() {
        LOGGER.info("disconnect")
        behaviorInUse().disconnect()
    }

    /**
     * Milliseconds since the tunnel in use came up, or -1 when it is not connected.
     */
    fun getConnectionTime(): Long = behaviorInUse().getConnectionTime()

    /**
     * Pauses a tunnel that is up or coming up for PAUSE_DURATION_MILLIS; it then resumes on its own.
     */
    fun pauseActionByUser() {
        val behavior = behaviorInUse()
        if (isUp(behavior)) {
            behavior.pause(ServiceConstants.PAUSE_DURATION_MILLIS)
        } else {
            LOGGER.info("pauseActionByUser ignored, state = ${stateOf(behavior)}")
        }
    }

    fun resumeActionByUser() {
        val behavior = behaviorInUse()
        if (stateOf(behavior) == ConnectionState.PAUSED) {
            behavior.resume()
        } else {
            LOGGER.info("resumeActionByUser ignored, state = ${stateOf(behavior)}")
        }
    }

    fun stopActionByUser() {
        LOGGER.info("stopActionByUser")
        behaviorInUse().stop()
    }

    /**
     * A behaviour is starting its tunnel: from now on the VPN counts as active.
     */
    fun onConnectingToVpn() {
        LOGGER.info("onConnectingToVpn")
        vpnActive = true
    }

    /**
     * A behaviour is taking its tunnel down on purpose (disconnect or pause): from now on the VPN
     * no longer counts as active, even before the tunnel reports down.
     */
    fun onDisconnectingFromVpn() {
        LOGGER.info("onDisconnectingFromVpn")
        vpnActive = false
    }

    /**
     * What a tunnel reported: CONNECTED makes the VPN active, DISCONNECTED inactive.
     */
    fun updateVpnConnectionState(state: VPNConnectionState) {
        LOGGER.info("updateVpnConnectionState: $state")
        vpnActive = state == VPNConnectionState.CONNECTED
    }

    private fun currentBehavior(): VpnBehavior =
        if (protocolController.getCurrentProtocol() == Protocol.WIREGUARD) wireGuardBehavior else openVpnBehavior

    private fun otherBehavior(): VpnBehavior =
        if (currentBehavior() === wireGuardBehavior) openVpnBehavior else wireGuardBehavior

    private fun behaviorInUse(): VpnBehavior {
        val current = currentBehavior()
        val other = otherBehavior()
        return if (stateOf(current) == ConnectionState.NOT_CONNECTED && stateOf(other) != ConnectionState.NOT_CONNECTED) other else current
    }

    /**
     * Stops the other protocol's tunnel if it is not idle, so only one runs, then acts on the
     * current protocol's behaviour.
     */
    private fun withCurrentBehavior(action: (VpnBehavior) -> Unit) {
        val other = otherBehavior()
        if (stateOf(other) != ConnectionState.NOT_CONNECTED) {
            LOGGER.info("Stopping the other protocol's tunnel, state = ${stateOf(other)}")
            other.stop()
        }
        action(currentBehavior())
    }

    private fun stateOf(behavior: VpnBehavior): ConnectionState = states[behavior] ?: ConnectionState.NOT_CONNECTED

    private fun isUp(behavior: VpnBehavior): Boolean =
        stateOf(behavior) == ConnectionState.CONNECTED || stateOf(behavior) == ConnectionState.CONNECTING

    private fun onMainThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post { block() }
    }

    /**
     * Records one behaviour's state and passes its events on. A state is passed on when it comes
     * from the behaviour in use, or when the behaviour in use is idle, so a tunnel being replaced
     * cannot overwrite the state of the one replacing it.
     */
    private inner class Relay(private val behavior: VpnBehavior) : VpnStateListener {

        override fun onConnectionStateChanged(state: ConnectionState?) = onMainThread {
            if (state != null) {
                states[behavior] = state
                val inUse = behaviorInUse()
                if (behavior === inUse || stateOf(inUse) == ConnectionState.NOT_CONNECTED) {
                    listeners.forEach { it.onConnectionStateChanged(state) }
                }
            }
        }

        override fun onAuthFailed() = onMainThread { listeners.forEach { it.onAuthFailed() } }

        override fun onTimeTick(millisUntilFinished: Long) = onMainThread {
            listeners.forEach { it.onTimeTick(millisUntilFinished) }
        }

        override fun onTimerFinish() = onMainThread { listeners.forEach { it.onTimerFinish() } }

        override fun onFindingFastestServer() = onMainThread { listeners.forEach { it.onFindingFastestServer() } }

        override fun onCheckSessionState() = onMainThread { listeners.forEach { it.onCheckSessionState() } }
    }

    companion object {
        private val LOGGER: Logger = LoggerFactory.getLogger(GlobalBehaviorController::class.java)
    }
}
