package com.tallanex.privatevpn.api

import com.tallanex.privatevpn.model.Account
import com.tallanex.privatevpn.model.Server
import retrofit2.http.GET
import retrofit2.http.Header

/**
 * The main API. login is the Basic Authorization header value.
 */
interface ApiService {
    @GET("account")
    suspend fun getAccount(@Header("Authorization") login: String): Account

    @GET("servers")
    suspend fun getServers(@Header("Authorization") login: String): List<Server>
}
