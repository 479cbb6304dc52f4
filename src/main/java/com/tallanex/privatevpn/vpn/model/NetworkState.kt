/*
 * Lists network trust states; each companion call builds a new three-element array.
 */
package com.tallanex.privatevpn.vpn.model

enum class NetworkState {
    TRUSTED, UNTRUSTED,NONE, DEFAULT;

    companion object {
        fun getDefaultStates() = arrayOf(TRUSTED, UNTRUSTED, NONE)
        fun getActiveState() = arrayOf(TRUSTED, UNTRUSTED, DEFAULT)
    }
}
