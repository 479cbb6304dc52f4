/*
 * Loads a WireGuard configuration from SharedPreferences and drives a single lazily created
 * Tunnel. startWireGuard parses the stored text, then either reuses the tunnel or creates it, and
 * finally raises it. stopWireGuard and onTunnelStateChanged only change the state of an existing
 * tunnel. Set listener before the first start, because it is attached only when the tunnel is
 * created.
 */
package com.tallanex.privatevpn.vpn.wireguard

import android.content.SharedPreferences

import com.wireguard.android.config.Config
import com.wireguard.android.model.Tunnel

import java.io.ByteArrayInputStream
import java.io.IOException

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ConfigManager(
    private val sharedPreferences: SharedPreferences
) {
    var tunnel : Tunnel? = null
    var listener : Tunnel.OnStateChangedListener? = null



    fun startWireGuard() {
        val raw = sharedPreferences.getString("wireguard_config", "")?.toByteArray()
        val config = try {
            Config.from(ByteArrayInputStream(raw!!))
        } catch (e: Throwable) {
            // I/O errors while parsing become IllegalArgumentException with the cause kept; other
            // throwables are rethrown unchanged.
            throw if (e is IOException) IllegalArgumentException("Invalid config passed to " + javaClass.simpleName, e) else e
        }
        applyConfigToTunnel(config)
        // Runs asynchronously, so the method returns before the tunnel is up.
        GlobalScope.launch {
            tunnel?.setState(Tunnel.State.UP)
        }
    }

    fun stopWireGuard() {
        GlobalScope.launch {
            tunnel?.setState(Tunnel.State.DOWN)
        }
    }

    private fun applyConfigToTunnel(config: Config) {
        if (tunnel != null){
            tunnel!!.setConfig(config)
        }else{
            tunnel = Tunnel(WIREGUARD_TUNNEL_NAME, config, Tunnel.State.DOWN).also {
                it.setListener(listener)
            }
        }
    }

    fun onTunnelStateChanged(state : Tunnel.State){
        GlobalScope.launch {
            tunnel?.setState(state)
        }
    }

    companion object {
        private val LOGGER: Logger = LoggerFactory.getLogger(ConfigManager::class.java)
        private const val WIREGUARD_TUNNEL_NAME = "PrivateVPN"
        private const val DEFAULT_DNS = "172.16.0.1"
    }
}
