package com.tallanex.privatevpn.vpn.controller

import com.tallanex.privatevpn.ui.connect.ConnectionState

/**
 * Ignores every event, so a listener overrides only those it wants.
 */
open class DefaultVPNStateListener : VpnStateListener {

    override fun onConnectionStateChanged(state: ConnectionState?) = Unit

    override fun onAuthFailed() = Unit

    override fun onTimeTick(millisUntilFinished: Long) = Unit

    override fun onTimerFinish() = Unit

    override fun onFindingFastestServer() = Unit

    override fun onCheckSessionState() = Unit
}
