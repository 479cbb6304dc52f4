/*
 * Two flags marking dedicated-IP configuration conflicts, both false by default.
 */
package com.tallanex.privatevpn.util

data class IncorrectConfiguration(
    val dedicatedIpCannotBeStealth : Boolean = false,
    val dedicatedIpCannotBeVPN : Boolean = false
)
