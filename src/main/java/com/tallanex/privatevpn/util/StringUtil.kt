package com.tallanex.privatevpn.util

object StringUtil {

    /**
     * Android reports a UTF-8 SSID in double quotes; this drops them. Other SSIDs stay as they are.
     */
    @JvmStatic
    fun formatWifiSSID(ssid: String): String = ssid.removeSurrounding("\"")
}
