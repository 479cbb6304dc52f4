package com.tallanex.privatevpn.vpn

import android.content.SharedPreferences
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Holds the protocol the next connection uses. Callers write the "vpn_protocol" label themselves;
 * this only keeps the matching Protocol in memory.
 */
class ProtocolController(private val sharedPreferences: SharedPreferences) {

    @Volatile
    private var protocol: Protocol = Protocol.OPENVPN

    /**
     * Reads the saved label: "WireGuard" gives WIREGUARD, any other value or none gives OPENVPN.
     */
    fun init() {
        val label = sharedPreferences.getString("vpn_protocol", null)
        protocol = if (label == "WireGuard") Protocol.WIREGUARD else Protocol.OPENVPN
        LOGGER.info("init: vpn_protocol = $label, protocol = $protocol")
    }

    fun setCurrentProtocol(protocol: Protocol) {
        LOGGER.info("setCurrentProtocol: $protocol")
        this.protocol = protocol
    }

    fun getCurrentProtocol(): Protocol = protocol

    companion object {
        private val LOGGER: Logger = LoggerFactory.getLogger(ProtocolController::class.java)
    }
}
