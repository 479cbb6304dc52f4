package com.tallanex.privatevpn.api

import com.google.gson.annotations.SerializedName
import io.reactivex.Observable
import retrofit2.http.GET

/**
 * Asks for the address the device is seen from.
 */
interface IpApiService {
    @GET("?format=json")
    fun getAddress(): Observable<IpAddress>
}

data class IpAddress(@SerializedName("ip") val ip: String)
