/*
 * Describes a VPN server parsed from JSON by Gson, and flagUrl is the only property declared
 * nullable.
 */
package com.tallanex.privatevpn.model

import com.google.gson.annotations.SerializedName

data class Server(
    @SerializedName("ip") val ip: String,
    @SerializedName("hostname") val hostname: String,
    @SerializedName("port") val port: Int,
    @SerializedName("name") val name: String,
    @SerializedName("ss") val ss: String,
    @SerializedName("country") val country: String,
    @SerializedName("services") val services: List<String>,
    @SerializedName("ServicePort") val servicePort: Int,
    var latency: Int,
    @SerializedName("flag_url") val flagUrl: String?
)
