/*
 * Which behaviour connects; only the saved label "WireGuard" selects WIREGUARD.
 */
package com.tallanex.privatevpn.vpn

enum class Protocol {
    OPENVPN, WIREGUARD
}
