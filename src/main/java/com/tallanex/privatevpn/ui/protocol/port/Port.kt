package com.tallanex.privatevpn.ui.protocol.port

/**
 * The port picked with the protocol in the settings. The names are stored, so renaming one loses
 * the saved choice.
 */
enum class Port {
    UDP_1194, TCP_443, WG_UDP_58237
}
