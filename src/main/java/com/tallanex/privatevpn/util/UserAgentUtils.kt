/*
 * Builds User-Agent strings. API calls get the version digits plus a new random suffix on each
 * call, while image requests get a fixed value.
 */
package com.tallanex.privatevpn.util

import com.tallanex.privatevpn.BuildConfig
import java.util.Random

private const val ALLOWED_CHARACTERS =
    "0123456789qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM"

private fun userAgentVersionNumber(): String {
    // For example, version name 1.2.3 and version code 45 give 12345.
    return BuildConfig.VERSION_NAME.replace(
        ".",
        ""
    ) + BuildConfig.VERSION_CODE
}

fun getUserAgent(): String {
    return "Android/API/" + userAgentVersionNumber() + getRandomString(16)
}

private fun getRandomString(sizeOfRandomString: Int): String {
    // A new Random is made on each call, so the suffix differs per request.
    val random = Random()
    val sb = StringBuilder(sizeOfRandomString)

    for (i in 0 until sizeOfRandomString)
        sb.append(ALLOWED_CHARACTERS[random.nextInt(ALLOWED_CHARACTERS.length)])

    return sb.toString()
}

fun getUserAgentImages(): String {
    return "Android/API/download"
}
