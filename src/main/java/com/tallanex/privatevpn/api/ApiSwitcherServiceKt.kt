@file:JvmName("ApiSwitcherServiceKt")

package com.tallanex.privatevpn.api

/**
 * Retrying is allowed for failure counts up to 2. From 3 on it stops.
 */
fun shouldTryAgain(failureCount: Int): Boolean =
    !(failureCount > 2)
