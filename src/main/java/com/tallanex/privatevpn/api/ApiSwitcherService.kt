@file:JvmName("ApiSwitcherServiceKt")

package com.tallanex.privatevpn.api

import com.tallanex.privatevpn.model.Account
import com.tallanex.privatevpn.model.Server

class ApiSwitcherService(
    private val apiService: ApiService,
    private val apiBackupService: ApiBackupService
) {

    /** Decides which api to use by using the number of [failureCount]:
     * an odd count uses the backup api, an even count the main api.
     */
    fun useBackupApi(failureCount: Int): Boolean = failureCount % 2 != 0

    /**
     * Calls alternate between the two apis by failure count: 0 uses the main api, 1 the backup, 2
     * the main again.
     */
    suspend fun getAccount(login: String, failureCount: Int): Account {
        return if (useBackupApi(failureCount)) apiBackupService.getAccount(login)
        else apiService.getAccount(login)
    }

    suspend fun getServers(login: String, failureCount: Int): List<Server> {
        return if (useBackupApi(failureCount)) apiBackupService.getServers(login)
        else apiService.getServers(login)
    }
}

/**
 * Retrying is allowed for failure counts up to 2. From 3 on it stops.
 */
fun shouldTryAgain(failureCount: Int): Boolean =
    !(failureCount > 2)
