/*
 * Maps exceptions to a NetworkError with a string resource title, and returns null for
 * cancellation so that nothing is reported. HTTP failures also carry the server message and the
 * status code.
 */
package com.tallanex.privatevpn.util

import com.tallanex.privatevpn.R
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import retrofit2.HttpException

fun Exception.getNetworkError(generalError: Int? = null): NetworkError? {
    return when (this) {
        is CancellationException -> null

        is UnknownHostException -> NetworkError(generalError ?: R.string.network_error)

        is HttpException -> networkError(generalError)

        else -> NetworkError(generalError ?: R.string.general_error_title)
    }
}

fun HttpException.networkError(generalError: Int? = null): NetworkError {
    val errorMessage = message()

    val errorStatus = code()

    // Only status 429 overrides the caller's title. For example, a 500 with a null generalError
    // yields general_error_title and status 500.
    val status = if (errorStatus == 429) {
        R.string.error_too_many_requests
    } else null

    return NetworkError(status ?: generalError ?: R.string.general_error_title, errorMessage?.takeIf { it.isNotBlank() }, errorStatus)
}
