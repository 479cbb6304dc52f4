package com.tallanex.privatevpn.util

/**
 * The store the app was installed from.
 */
enum class StoreType {
    GOOGLE, AMAZON
}
