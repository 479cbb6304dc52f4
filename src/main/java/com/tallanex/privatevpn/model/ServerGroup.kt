package com.tallanex.privatevpn.model

/**
 * A titled group of server rows; usingFallbackImage tells which of the two image URLs to load.
 */
class ServerGroup {
    var title: String = ""
    var imageUrl: String? = null
    var imageFallbackUrl: String? = null
    var usingFallbackImage: Boolean = false
    val serverChildList: MutableList<ServerChild> = ArrayList()
}
