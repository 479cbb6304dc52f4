/*
 * Logs through SLF4J each time the device's default network becomes available or is lost. No event
 * is seen until init registers the single callback that does the logging.
 */
package com.tallanex.privatevpn.vpn.local

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import com.tallanex.privatevpn.VPNApplication
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Watches the device's default network and writes each change to the connection log.
 */
class NetworkController(private val application: VPNApplication) {

    /**
     * The same object is the one registered, and both methods only log, so they share no state
     * with the rest of the app.
     */
    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            LOGGER.info("Default network available: $network")
        }

        override fun onLost(network: Network) {
            LOGGER.info("Default network lost: $network")
        }
    }

    /**
     * Call once; each call registers the same callback again with the system.
     */
    fun init() {
        val connectivityManager = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivityManager.registerDefaultNetworkCallback(callback)
        LOGGER.info("Watching the default network")
    }

    companion object {
        private val LOGGER: Logger = LoggerFactory.getLogger(NetworkController::class.java)
    }
}
