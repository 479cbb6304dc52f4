package com.tallanex.privatevpn.model

/**
 * One server row of the server lists. Only name is in the constructor, so two children are equal,
 * and hash alike, when their names are equal.
 */
data class ServerChild(val name: String) {
    var latency: Int = 0
    var isFavorite: Boolean = false
    var imageUrl: String? = null
}
