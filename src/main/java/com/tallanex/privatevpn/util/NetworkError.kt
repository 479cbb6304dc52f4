/*
 * Describes an error: a string resource title, an optional server message and an HTTP status.
 */
package com.tallanex.privatevpn.util

import androidx.annotation.StringRes

data class NetworkError(
    @StringRes val titleResId: Int,
    val message: String? = null,
    val status: Int? = null
)
