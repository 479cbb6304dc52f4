/*
 * Reported tunnel state; only CONNECTED marks the VPN active.
 */
package com.tallanex.privatevpn.vpn

enum class VPNConnectionState {
    CONNECTED, DISCONNECTED
}
