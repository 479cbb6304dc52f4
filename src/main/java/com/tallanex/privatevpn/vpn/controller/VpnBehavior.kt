package com.tallanex.privatevpn.vpn.controller

/**
 * One protocol's way of bringing a tunnel up and down. GlobalBehaviorController sends each call to
 * the behaviour of the protocol in use.
 */
interface VpnBehavior {

    /** A tap on the connect button: connects when idle or paused, disconnects when up or coming up. */
    fun actionByUser()

    /** The listener is told the current state at once and every later change. */
    fun addStateListener(vpnStateListener: VpnStateListener)

    fun removeStateListener(vpnStateListener: VpnStateListener)

    fun destroy()

    /** Tells every listener the current state again. */
    fun notifyVpnState()

    /** Milliseconds since the tunnel came up while connected, otherwise -1. */
    fun getConnectionTime(): Long

    fun resume()

    fun startConnecting()

    fun startConnecting(forceConnecting: Boolean)

    fun disconnect()

    /** Takes the tunnel down and brings it up again after pauseDuration milliseconds. */
    fun pause(pauseDuration: Long)

    /** Ends the tunnel and any pause countdown. */
    fun stop()

    /** Connects again, so a changed server or configuration takes effect. */
    fun reconnect()

    fun regenerateKeys()
}
