/*
 * Backs a VPN settings screen by reading stored preferences into switch states and writing the
 * user's choices back. Protocol, IPv6 leak, stealth VPN, stealth port and OpenVPN encryption
 * changes first check whether a VPN is active. If none is active, the value is stored at once. If
 * one is active and the value differs, a confirmation dialog stores it only when the user taps
 * Continue and then calls view.finishWithResultOk. The view field must be assigned before init or
 * any handler that touches it.
 */
package com.tallanex.privatevpn.settings

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModel
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.VPNApplication
import com.tallanex.privatevpn.prefs.Settings
import com.tallanex.privatevpn.ui.protocol.port.Port
import com.tallanex.privatevpn.vpn.GlobalBehaviorController
import com.tallanex.privatevpn.vpn.Protocol
import com.tallanex.privatevpn.vpn.ProtocolController
import de.blinkt.openvpn.core.VpnStatus
import android.content.SharedPreferences

/**
 * Collaborators are passed in through the constructor. SharedPreferences holds most values under
 * string keys, while start-on-boot goes through Settings.
 */
class SettingsViewModel(
    val application: VPNApplication,
    val globalBehaviorController: GlobalBehaviorController,
    val protocolController: ProtocolController,
    val settings: Settings,
    val sharedPreferences: SharedPreferences
) : ViewModel() {

    /**
     * Must be set by the screen before init or any handler that calls back into it, or a lateinit
     * access error is thrown.
     */
    lateinit var view: View

    /**
     * Pushes the stored state into the switches, using the same defaults the handlers use when a
     * key is absent, for example IPv6 leak true and kill switch false.
     */
    fun init() {
        view.onChangeIpv6LeakSwitch(sharedPreferences.getBoolean("ipv6_leak", true))
        view.onChangeStartOnBootSwitch(settings.isStartOnBootEnabled())
        view.onChangeKillSwitchSwitch(sharedPreferences.getBoolean("kill_switch", false))
        view.onChangeIpv6LeakSwitch(sharedPreferences.getBoolean("ipv6_leak", true))
        view.onChangeShowNotificationSwitch(sharedPreferences.getBoolean("show_notification", true))
        view.onChangeStealthVpn(sharedPreferences.getBoolean("stealth_vpn", false))
    }

    /**
     * Shows a single-choice dialog of the three protocol labels. The chosen label is stored as the
     * preference value, and protocol and port are applied through the controllers.
     */
    fun onVpnProtocolClick(context: Context) {
        val builder = AlertDialog.Builder(context)
        val protocols =
            arrayOf<CharSequence>("OpenVPN(UDP+1194)", "OpenVPN(TCP+443)", "WireGuard")
        // Read once when the dialog opens; the click handler compares against this captured value,
        // not a fresh read.
        val currentVpnProtocol =
            sharedPreferences.getString("vpn_protocol", "OpenVPN(UDP+1194)")
        var checkedItem = 0

        // Maps the stored label to its list position, for example "OpenVPN(TCP+443)" gives 1. An
        // unrecognised value leaves 0, so UDP 1194 appears checked.
        when (currentVpnProtocol) {
            "OpenVPN(UDP+1194)" -> checkedItem = 0
            "OpenVPN(TCP+443)" -> checkedItem = 1
            "WireGuard" -> checkedItem = 2
        }

        // The label strings must match the `when` branches exactly, because the selection is
        // matched by text and not by index.
        builder.setSingleChoiceItems(
            protocols,
            checkedItem
        ) { dialog, which ->
            val selectedVpnProtocol = protocols[which].toString()
            // This check uses GlobalBehaviorController, while the other handlers here use
            // VpnStatus.isVPNActive. If the VPN is active and the same protocol is picked, nothing
            // is stored.
            if (globalBehaviorController.isVpnActive()) {
                if (currentVpnProtocol != selectedVpnProtocol) {
                    // protocol is changed, show dialog
                    showProtocolChangedDialog(context, selectedVpnProtocol)
                }
            } else {
                // The label is stored before the controllers are updated, so the preference and
                // the current protocol stay in step.
                sharedPreferences.edit().putString("vpn_protocol", selectedVpnProtocol).apply()
                // Pairs each label with a protocol and port. The else branch falls back to OpenVPN
                // on UDP 1194.
                when (selectedVpnProtocol) {
                    "OpenVPN(UDP+1194)" -> {
                        protocolController.setCurrentProtocol(Protocol.OPENVPN)
                        settings.setOpenVPNPort(Port.UDP_1194)
                    }
                    "OpenVPN(TCP+443)" -> {
                        protocolController.setCurrentProtocol(Protocol.OPENVPN)
                        settings.setOpenVPNPort(Port.TCP_443)
                    }
                    "WireGuard" -> {
                        protocolController.setCurrentProtocol(Protocol.WIREGUARD)
                        settings.setOpenVPNPort(Port.WG_UDP_58237)
                    }
                    else -> {
                        protocolController.setCurrentProtocol(Protocol.OPENVPN)
                        settings.setOpenVPNPort(Port.UDP_1194)
                    }
                }
            }
            // The choice dialog closes in every case, including when a confirmation dialog has
            // been opened on top of it.
            dialog.dismiss()
        }
        builder.setTitle(context.getString(R.string.vpn_protocol_title))
        builder.show()
    }

    /**
     * Runs only while a VPN is active. Cancel passes a null listener, so it just closes the dialog
     * and stores nothing.
     */
    private fun showProtocolChangedDialog(context: Context, selectedVpnProtocol: String) {
        AlertDialog.Builder(context)
            .setTitle(R.string.server_change_title)
            .setMessage(R.string.server_change_description)
            .setPositiveButton(R.string.server_change_continue) { _, _ ->
                sharedPreferences.edit().putString("vpn_protocol", selectedVpnProtocol).apply()
                when (selectedVpnProtocol) {
                    "OpenVPN(UDP+1194)" -> {
                        protocolController.setCurrentProtocol(Protocol.OPENVPN)
                        settings.setOpenVPNPort(Port.UDP_1194)
                    }
                    "OpenVPN(TCP+443)" -> {
                        protocolController.setCurrentProtocol(Protocol.OPENVPN)
                        settings.setOpenVPNPort(Port.TCP_443)
                    }
                    "WireGuard" -> {
                        protocolController.setCurrentProtocol(Protocol.WIREGUARD)
                        settings.setOpenVPNPort(Port.WG_UDP_58237)
                    }
                    else -> {
                        protocolController.setCurrentProtocol(Protocol.OPENVPN)
                        settings.setOpenVPNPort(Port.UDP_1194)
                    }
                }
                // Called only after the new protocol has been stored and applied.
                view.finishWithResultOk()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * Continue stores the encryption name and then finishes the screen. Cancel stores nothing.
     */
    private fun showOpenVpnEncryptionChangedDialog(context: Context, selectedEncryption: String) {
        AlertDialog.Builder(context)
            .setTitle(R.string.server_change_title)
            .setMessage(R.string.server_change_description)
            .setPositiveButton(R.string.server_change_continue) { _, _ ->
                sharedPreferences.edit().putString("openvpn_encryption", selectedEncryption).apply()
                view.finishWithResultOk()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * The switch is updated only on Continue. On Cancel the screen's switch is left as the view
     * currently shows it.
     */
    private fun showIpv6LeakChangedDialog(context: Context, newIpv6Leak: Boolean) {
        AlertDialog.Builder(context)
            .setTitle(R.string.server_change_title)
            .setMessage(R.string.server_change_description)
            .setPositiveButton(R.string.server_change_continue) { _, _ ->
                view.onChangeIpv6LeakSwitch(newIpv6Leak)
                sharedPreferences.edit().putBoolean("ipv6_leak", newIpv6Leak).apply()
                view.finishWithResultOk()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * Same confirm-then-store pattern as the IPv6 leak dialog, but for the stealth VPN flag.
     */
    private fun showStealthVpnChangedDialog(context: Context, newStealthVpn: Boolean) {
        AlertDialog.Builder(context)
            .setTitle(R.string.server_change_title)
            .setMessage(R.string.server_change_description)
            .setPositiveButton(R.string.server_change_continue) { _, _ ->
                view.onChangeStealthVpn(newStealthVpn)
                sharedPreferences.edit().putBoolean("stealth_vpn", newStealthVpn).apply()
                view.finishWithResultOk()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * Stores the port as a string, such as "443", under "stealth_port".
     */
    fun showStealthPortChangedDialog(context: Context, newPort: String) {
        AlertDialog.Builder(context)
            .setTitle(R.string.server_change_title)
            .setMessage(R.string.server_change_description)
            .setPositiveButton(R.string.server_change_continue) { _, _ ->
                sharedPreferences.edit().putString("stealth_port", newPort).apply()
                view.finishWithResultOk()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * Stored immediately with no VPN-active check, unlike the confirmed settings.
     */
    fun onKillSwitchChanged(checked: Boolean) {
        sharedPreferences.edit().putBoolean("kill_switch", checked).apply()
    }

    /**
     * Delegates to Settings, which init also reads through isStartOnBootEnabled.
     */
    fun onConnectOnBootChanged(checked: Boolean) {
        settings.enableStartOnBoot(checked)
    }

    /**
     * The current value defaults to true when the key is absent, matching init.
     */
    fun onIpv6LeakClick(context: Context, newIpv6Leak: Boolean) {
        val currentIpv6Leak = sharedPreferences.getBoolean("ipv6_leak", true)
        // While a VPN is active, choosing the already-stored value does nothing.
        if (VpnStatus.isVPNActive()) {
            if (currentIpv6Leak != newIpv6Leak) {
                showIpv6LeakChangedDialog(context, newIpv6Leak)
            }
        } else {
            // The view is updated first, then the preference is written with apply, which is
            // asynchronous.
            view.onChangeIpv6LeakSwitch(newIpv6Leak)
            sharedPreferences.edit().putBoolean("ipv6_leak", newIpv6Leak).apply()
        }
    }

    fun onShowNotificationChanged(checked: Boolean) {
        sharedPreferences.edit().putBoolean("show_notification", checked).apply()
    }

    /**
     * Offers ports 22 and 443, with "22" as the default when nothing is stored.
     */
    fun onStealthPortClick(context: Context) {
        val builder = AlertDialog.Builder(context)
        val ports = arrayOf<CharSequence>("22", "443")
        val currentStealthPort = sharedPreferences.getString("stealth_port", "22")
        var checkedItem = 0

        // Any stored value other than "22" marks "443" as checked.
        when (currentStealthPort) {
            "22" -> checkedItem = 0
            else -> checkedItem = 1
        }

        builder.setSingleChoiceItems(
            ports,
            checkedItem
        ) { dialog, which ->
            val selectedPort = ports[which].toString()
            // Inactive path: stores the port and finishes the screen with an OK result straight
            // away.
            if (VpnStatus.isVPNActive()) {
                if (currentStealthPort != selectedPort) {
                    // port is changed, show dialog
                    showStealthPortChangedDialog(context, selectedPort)
                }
            } else {
                sharedPreferences.edit().putString("stealth_port", selectedPort).apply()
                view.finishWithResultOk()
            }
            dialog.dismiss()
        }
        builder.setTitle(context.getString(R.string.stealth_port_title))
        builder.show()
    }

    /**
     * Offers four cipher names, with "AES-128-GCM" as the default when nothing is stored.
     */
    fun onOpenVpnEncryptionClick(context: Context) {
        val builder = AlertDialog.Builder(context)
        val encryptions = arrayOf<CharSequence>("AES-128-GCM", "AES-256-GCM", "AES-128-CBC", "AES-256-CBC")
        val currentOpenVpnEncryption = sharedPreferences.getString("openvpn_encryption", "AES-128-GCM")
        var checkedItem = 0

        // A stored name outside the list leaves index 0 checked.
        when (currentOpenVpnEncryption) {
            "AES-128-GCM" -> checkedItem = 0
            "AES-256-GCM" -> checkedItem = 1
            "AES-128-CBC" -> checkedItem = 2
            "AES-256-CBC" -> checkedItem = 3
        }

        builder.setSingleChoiceItems(
            encryptions,
            checkedItem
        ) { dialog, which ->
            val selectedEncryption = encryptions[which].toString()
            // Active path: a differing choice goes through confirmation. Inactive path: the name
            // is stored without finishing the screen.
            if (VpnStatus.isVPNActive()) {
                if (currentOpenVpnEncryption != selectedEncryption) {
                    // encryption is changed, show dialog
                    showOpenVpnEncryptionChangedDialog(context, selectedEncryption)
                }
            } else {
                sharedPreferences.edit().putString("openvpn_encryption", selectedEncryption).apply()
            }
            dialog.dismiss()
        }
        builder.setTitle(context.getString(R.string.openvpn_encryption_title))
        builder.show()
    }

    /**
     * Mirrors onIpv6LeakClick for the stealth VPN flag, defaulting to false when the key is
     * absent.
     */
    fun onStealthVpnClick(context: Context, newStealthVpn: Boolean) {
        val currentStealthVpn = sharedPreferences.getBoolean("stealth_vpn", false)
        if (VpnStatus.isVPNActive()) {
            if (currentStealthVpn != newStealthVpn) {
                showStealthVpnChangedDialog(context, newStealthVpn)
            }
        } else {
            view.onChangeStealthVpn(newStealthVpn)
            sharedPreferences.edit().putBoolean("stealth_vpn", newStealthVpn).apply()
        }
    }

    /**
     * Implemented by the screen. The view model calls it to set switch states and to close with an
     * OK result after a confirmed change.
     */
    interface View {
        fun onChangeIpv6LeakSwitch(checked: Boolean)
        fun onChangeStartOnBootSwitch(checked: Boolean)
        fun onChangeKillSwitchSwitch(checked: Boolean)
        fun onChangeShowNotificationSwitch(checked: Boolean)
        fun onChangeStealthVpn(checked: Boolean)
        /**
         * Called on confirmed changes and on the inactive stealth-port path.
         */
        fun finishWithResultOk()
    }
}
