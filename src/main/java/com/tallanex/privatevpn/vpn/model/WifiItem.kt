/*
 * Holds an SSID, its observable network state, and a formatted title.
 */
package com.tallanex.privatevpn.vpn.model

import androidx.databinding.ObservableField

import com.tallanex.privatevpn.util.StringUtil

data class WifiItem(
    val ssid : String,
    var networkState : ObservableField<NetworkState>
) {
    /**
     * Formatted once, when the item is constructed.
     */
    val title : String = StringUtil.formatWifiSSID(ssid)
}
