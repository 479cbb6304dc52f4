package com.tallanex.privatevpn.vpn.controller

import com.tallanex.privatevpn.ui.connect.ConnectionState

interface VpnStateListener {

    fun onConnectionStateChanged(state: ConnectionState?)

    /** The server refused the saved user name or password. */
    fun onAuthFailed()

    /** A pause counts down; millisUntilFinished is what is left of it. */
    fun onTimeTick(millisUntilFinished: Long)

    /** A pause ended and the tunnel is resuming. */
    fun onTimerFinish()

    fun onFindingFastestServer()

    /** The tunnel went down; the account behind it may need checking. */
    fun onCheckSessionState()
}
