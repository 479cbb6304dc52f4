/*
 * Checks how getNetworkError turns failures into a NetworkError with a message resource, an
 * optional HTTP reason and an optional status code.
 */
package com.tallanex.privatevpn.util

import com.tallanex.privatevpn.R
import java.io.IOException
import java.net.UnknownHostException
import kotlinx.coroutines.CancellationException
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response

class NetworkErrorTest {

    /**
     * Builds a Retrofit HttpException from an error response with the given code and reason phrase
     * and a "{}" body.
     */
    private fun http(code: Int, reason: String) = HttpException(
        Response.error<Any>(
            @Suppress("DEPRECATION") ResponseBody.create(null, "{}"),
            okhttp3.Response.Builder().code(code).message(reason).protocol(Protocol.HTTP_1_1)
                .request(Request.Builder().url("https://127.0.0.1/").build()).build()
        )
    )

    @Test
    fun mapsEachKindOfFailureToItsMessage() {
        // A cancelled coroutine maps to null, so no error is reported.
        assertNull(CancellationException("left the screen").getNetworkError())
        assertEquals(NetworkError(R.string.network_error), UnknownHostException("nowhere").getNetworkError())
        // Status 429 gets its own message; other codes, such as 502, fall back to the general
        // error, keeping the reason and code.
        assertEquals(NetworkError(R.string.error_too_many_requests, "Too Many Requests", 429),
            http(429, "Too Many Requests").getNetworkError())
        assertEquals(NetworkError(R.string.general_error_title, "Bad Gateway", 502),
            http(502, "Bad Gateway").getNetworkError())
        // A blank reason phrase becomes null while the code 500 is kept.
        assertEquals(NetworkError(R.string.general_error_title, null, 500), http(500, " ").getNetworkError())
        // A plain IOException without a status maps to the general error with no reason or code.
        assertEquals(NetworkError(R.string.general_error_title), IOException("reset").getNetworkError())
    }
}
