package com.tallanex.privatevpn.util

import android.content.SharedPreferences
import com.tallanex.privatevpn.servers.ServiceName

/**
 * A dedicated IP works only over plain OpenVPN. Returns null for any other service, or when
 * neither stealth nor WireGuard is chosen; otherwise says which of the two is in the way.
 */
fun isDedicatedIpAndNotCorrectConfiguration(serviceName: String?, prefs: SharedPreferences): IncorrectConfiguration? {
    if (serviceName != ServiceName.DEDICATED_IP.text) return null
    val stealth = prefs.getBoolean("stealth_vpn", false)
    val wireGuard = prefs.getString("vpn_protocol", "OpenVPN(UDP+1194)") == "WireGuard"
    if (!stealth && !wireGuard) return null
    return IncorrectConfiguration(dedicatedIpCannotBeStealth = stealth, dedicatedIpCannotBeVPN = wireGuard)
}
