/*
 * Settings screen that shows VPN option switches and sends each tap either to the view model or to
 * another screen. onCreate inflates the binding, makes this activity the view model's View, calls
 * init and then wires the click listeners. The view model writes switch states back through the
 * onChange callbacks and can close the screen with finishWithResultOk. Some toggles flip their
 * switch here and report the new value; others only ask the view model and wait for it to set the
 * switch.
 */
package com.tallanex.privatevpn.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.activity.BaseActivity
import com.tallanex.privatevpn.databinding.ActivitySettingBinding
import com.tallanex.privatevpn.language.LanguageActivity
import com.tallanex.privatevpn.logging.LogActivity
import org.koin.android.viewmodel.ext.android.viewModel

class SettingActivity : BaseActivity(), SettingsViewModel.View {

    /**
     * Assigned in onCreate before any other use; reading it earlier throws because it is lateinit.
     */
    private lateinit var binding: ActivitySettingBinding

    private val viewModel: SettingsViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The binding is inflated and the view attached before init, so any onChange callback that
        // init makes can reach the switches; reversing these steps would touch the uninitialized
        // binding.
        viewModel.view = this
        viewModel.init()

        setupViews()
    }

    /**
     * Reports RESULT_OK to a caller that started this screen for a result, then closes it.
     */
    override fun finishWithResultOk() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * The onChange callbacks only set isChecked; no listener reacts to that because every listener
     * here is a click listener, so nothing loops back into the view model.
     */
    override fun onChangeIpv6LeakSwitch(checked: Boolean) {
        binding.ipv6LeakSwitch.isChecked = checked
    }

    override fun onChangeStealthVpn(checked: Boolean) {
        binding.stealthVpnSwitch.isChecked = checked
    }

    override fun onChangeKillSwitchSwitch(checked: Boolean) {
        binding.killSwitchSwitch.isChecked = checked
    }

    override fun onChangeShowNotificationSwitch(checked: Boolean) {
        binding.showNotificationSwitch.isChecked = checked
    }

    override fun onChangeStartOnBootSwitch(checked: Boolean) {
        binding.startOnBootSwitch.isChecked = checked
    }

    private fun setupViews() {

        // Each setting reacts to clicks on both its row and its title.
        binding.connectLog.setOnClickListener { onConnectionLogClick() }
        binding.connectionLogTitle.setOnClickListener { onConnectionLogClick() }

        binding.vpnProtocol.setOnClickListener { onVpnProtocolClick() }
        binding.vpnProtocolTitle.setOnClickListener { onVpnProtocolClick() }

        binding.vpnEncryption.setOnClickListener { onOpenVpnEncryptionClick() }
        binding.vpnEncryptionTitle.setOnClickListener { onOpenVpnEncryptionClick() }

        binding.ipv6Leak.setOnClickListener { onIpv6LeakClick() }
        binding.ipv6LeakTitle.setOnClickListener { onIpv6LeakClick() }

        binding.connectOnBoot.setOnClickListener { onConnectOnBootClick() }
        binding.connectOnBootTitle.setOnClickListener { onConnectOnBootClick() }

        binding.killSwitch.setOnClickListener { onKillSwitchClick() }
        binding.killSwitchTitle.setOnClickListener { onKillSwitchClick() }

        binding.showNotification.setOnClickListener { onShowNotificationClick() }
        binding.showNotificationTitle.setOnClickListener { onShowNotificationClick() }

        binding.stealthVpn.setOnClickListener { onStealthVpnClick() }
        binding.stealthVpnTitle.setOnClickListener { onStealthVpnClick() }

        binding.stealthPort.setOnClickListener { onStealthPortClick() }
        binding.stealthPortTitle.setOnClickListener { onStealthPortClick() }

        binding.language.setOnClickListener { onLanguageClick() }
        binding.languageTitle.setOnClickListener { onLanguageClick() }

        // Finishes without calling setResult, so a caller waiting for a result gets the default
        // RESULT_CANCELED.
        binding.appBar.backButton.setOnClickListener { finish() }
    }

    /**
     * Sets every title and description from string resources and leaves all switch states alone.
     */
    override fun updateText() {
        binding.settingTitleText.setText(R.string.vpn_settings)
        binding.connectionLogTitle.setText(R.string.connection_log_title)
        binding.vpnProtocolTitle.setText(R.string.vpn_protocol_title)
        binding.vpnEncryptionTitle.setText(R.string.openvpn_encryption_title)
        binding.ipv6LeakTitle.setText(R.string.ipv6_leak_title)
        binding.connectOnBootTitle.setText(R.string.connect_on_boot_title)
        binding.killSwitchTitle.setText(R.string.settings_kill_switch)
        binding.showNotificationTitle.setText(R.string.show_notification_title)
        binding.stealthVpnTitle.setText(R.string.stealth_vpn_title)
        binding.stealthPortTitle.setText(R.string.stealth_port_title)
        binding.languageTitle.setText(R.string.language_title)
        binding.connectionLogDescription.setText(R.string.connection_log_description)
        binding.vpnProtocolDescription.setText(R.string.vpn_protocol_description)
        binding.vpnEncryptionDescription.setText(R.string.openvpn_encryption_description)
        binding.ipv6LeakDescription.setText(R.string.ipv6_leak_description)
        binding.connectOnBootDescription.setText(R.string.connect_on_boot_description)
        binding.killSwitchDescription.setText(R.string.settings_kill_switch_description)
        binding.showNotificationDescription.setText(R.string.show_notification_description)
        binding.stealthVpnDescription.setText(R.string.stealth_vpn_description)
        binding.stealthPortDescription.setText(R.string.stealth_port_description)
        binding.languageDescription.setText(R.string.language_description)
    }

    private fun onConnectionLogClick() {
        // Opens the log screen as a plain start, not for a result.
        val intent = Intent(this, LogActivity::class.java)
        startActivity(intent)
    }

    private fun onVpnProtocolClick() {
        viewModel.onVpnProtocolClick(this)
    }

    private fun onOpenVpnEncryptionClick() {
        viewModel.onOpenVpnEncryptionClick(this)
    }

    private fun onIpv6LeakClick() {
        // Sends the opposite of the current state as the requested value without flipping the
        // switch: an off switch asks for true and stays off until the view model calls
        // onChangeIpv6LeakSwitch.
        viewModel.onIpv6LeakClick(this, !binding.ipv6LeakSwitch.isChecked)
    }

    private fun onConnectOnBootClick() {
        // Flips the switch first and then reports the value it now shows: an off switch turns on
        // and the view model receives true.
        binding.startOnBootSwitch.isChecked = !binding.startOnBootSwitch.isChecked
        viewModel.onConnectOnBootChanged(binding.startOnBootSwitch.isChecked)
    }

    private fun onKillSwitchClick() {
        // Same local flip-then-report order as connect on boot.
        binding.killSwitchSwitch.isChecked = !binding.killSwitchSwitch.isChecked
        viewModel.onKillSwitchChanged(binding.killSwitchSwitch.isChecked)
    }

    private fun onShowNotificationClick() {
        // Same local flip-then-report order; the view model only learns the new value.
        binding.showNotificationSwitch.isChecked = !binding.showNotificationSwitch.isChecked
        viewModel.onShowNotificationChanged(binding.showNotificationSwitch.isChecked)
    }

    fun onStealthVpnClick() {
        // Like IPv6 leak, the switch keeps its state until the view model answers through
        // onChangeStealthVpn.
        viewModel.onStealthVpnClick(this, !binding.stealthVpnSwitch.isChecked)
    }

    private fun onStealthPortClick() {
        // Hands the activity to the view model, which decides what the port option does.
        viewModel.onStealthPortClick(this)
    }

    fun onLanguageClick() {
        // Opens the language screen as a plain start; no result comes back here.
        val intent = Intent(this, LanguageActivity::class.java)
        startActivity(intent)
    }
}
