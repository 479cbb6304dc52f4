/*
 * Tests ApiSwitcherService with no network. It is given a main and a backup service that put
 * "main" or "backup" in every answer, so each result shows which API served it.
 */
package com.tallanex.privatevpn.api

import com.tallanex.privatevpn.model.Account
import com.tallanex.privatevpn.model.Server
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ApiSwitcherServiceTest {

    /**
     * The name goes in as the account's email, which is what the test reads back; the other
     * arguments only fill the constructor.
     */
    private fun account(name: String) = Account(name, true, 1, "2030-12-31", "127.0.0.1")

    private fun server(name: String) = Server("127.0.0.1", "h", 1194, name, "s", "se", emptyList(), 1194, 0, null)

    private val switcher = ApiSwitcherService(
        object : ApiService {
            override suspend fun getAccount(login: String) = account("main")
            override suspend fun getServers(login: String) = listOf(server("main"))
        },
        object : ApiBackupService {
            override suspend fun getAccount(login: String) = account("backup")
            override suspend fun getServers(login: String) = listOf(server("backup"))
        }
    )

    @Test
    fun failureCountAlternatesMainAndBackupApi() = runBlocking {
        val expected = listOf("main", "backup", "main", "backup")
        // The failure count picks the API: counts 0 and 2 reach the main one, 1 and 3 the backup
        // one.
        assertEquals(expected, (0..3).map { switcher.getAccount("login", it).email })
        assertEquals(expected, (0..3).map { switcher.getServers("login", it).single().name })
    }

    @Test
    fun retriesStopAfterTheSecondFailure() {
        // A retry is allowed after one or two failures and refused after three.
        assertTrue(shouldTryAgain(1))
        assertTrue(shouldTryAgain(2))
        assertFalse(shouldTryAgain(3))
    }
}
