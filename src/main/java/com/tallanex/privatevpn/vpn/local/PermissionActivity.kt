package com.tallanex.privatevpn.vpn.local

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.net.VpnService
import android.os.Bundle
import com.tallanex.privatevpn.vpn.GlobalBehaviorController
import com.tallanex.privatevpn.vpn.Protocol
import com.tallanex.privatevpn.vpn.ProtocolController
import org.koin.android.ext.android.inject
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Started at boot: asks for the VPN permission when the app lacks it, then connects with the saved
 * protocol and the profile or configuration saved last, and finishes. It shows nothing itself.
 */
open class PermissionActivity : Activity() {

    private val globalBehaviorController: GlobalBehaviorController by inject()
    private val protocolController: ProtocolController by inject()
    private val sharedPreferences: SharedPreferences by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated activity has already asked; its answer arrives in onActivityResult.
        if (savedInstanceState != null) return
        val permissionIntent = VpnService.prepare(this)
        if (permissionIntent == null) {
            connectAndFinish()
        } else {
            LOGGER.info("Asking for the VPN permission")
            startActivityForResult(permissionIntent, REQUEST_VPN_PERMISSION)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_VPN_PERMISSION) return
        if (resultCode == RESULT_OK) {
            connectAndFinish()
        } else {
            LOGGER.info("The VPN permission was refused, not connecting")
            finish()
        }
    }

    private fun connectAndFinish() {
        val protocol = protocolController.getCurrentProtocol()
        when {
            globalBehaviorController.isVpnActive() -> LOGGER.info("The VPN is already active")
            // WireGuard can only start from a configuration MainActivity saved before.
            protocol == Protocol.WIREGUARD && sharedPreferences.getString("wireguard_config", null).isNullOrEmpty() ->
                LOGGER.info("No WireGuard configuration is saved, not connecting")
            else -> {
                LOGGER.info("Connecting with $protocol")
                globalBehaviorController.connectionActionByUser()
            }
        }
        finish()
    }

    companion object {
        private const val REQUEST_VPN_PERMISSION = 7301
        private val LOGGER: Logger = LoggerFactory.getLogger(PermissionActivity::class.java)
    }
}
