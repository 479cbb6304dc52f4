package com.wireguard.android.backend

/**
 * The tunnel states WireGuardUiService shows in its notification.
 */
enum class ConnectionStatus {
    CONNECTING, CONNECTED, PAUSED, DISCONNECTING
}
