/*
 * States each VPN behaviour reports; an unrecorded behaviour counts as NOT_CONNECTED.
 */
package com.tallanex.privatevpn.ui.connect

enum class ConnectionState {
    NOT_CONNECTED, CONNECTING, CONNECTED, PAUSING, PAUSED, DISCONNECTING
}
