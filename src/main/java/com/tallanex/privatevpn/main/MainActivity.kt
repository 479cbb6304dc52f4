/*
 * Runs the main VPN screen. It forwards button presses and activity results to
 * MainActivityViewModel and implements that model's View callbacks to change the views. Connection
 * states arrive through updateConnectionState, which records the state, starts or stops the
 * one-second timer, reloads the public address, counts connections and finishes a restart begun by
 * restartVPN. The rating prompt and the connection counter keep their state in the shared
 * preferences injected by Koin.
 */
package com.tallanex.privatevpn.main

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.net.VpnService
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.PopupMenu
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

import com.github.shadowsocks.ShadowsocksService
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.account.AccountActivity
import com.tallanex.privatevpn.activity.BaseActivity
import com.tallanex.privatevpn.databinding.ActivityMainBinding
import com.tallanex.privatevpn.help.HelpActivity
import com.tallanex.privatevpn.serverlist.ServerListActivity
import com.tallanex.privatevpn.servers.AllServerListFragment
import com.tallanex.privatevpn.settings.SettingActivity
import com.tallanex.privatevpn.ui.connect.ConnectionState
import com.tallanex.privatevpn.util.loadImageWithFallback

import io.reactivex.disposables.Disposable

import java.util.Locale

import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

class MainActivity : BaseActivity(), MainActivityViewModel.View {

    private val viewModel: MainActivityViewModel by viewModel()
    private val sharedPreferences: SharedPreferences by inject()
    private lateinit var binding: ActivityMainBinding

    /**
     * Bound to the main looper, so the timer and the delayed reconnect run on the thread that may
     * touch the views.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Holds the current address request so it can be dropped when a new one starts or the screen
     * closes.
     */
    private var ipAddressDisposable: Disposable? = null
    // The last state the VPN reported; the layouts shown may run ahead of it.
    private var connectionState = ConnectionState.NOT_CONNECTED
    // Set by restartVPN until the stopped VPN reports NOT_CONNECTED.
    private var restartPending = false

    /**
     * Shows the time connected and posts itself again every second while connected.
     */
    private val connectionTimeUpdater = object : Runnable {
        override fun run() {
            // getConnectionTime is read as milliseconds, as formatConnectionTime divides it by
            // 1000.
            binding.connectedTimeTextView.text = formatConnectionTime(viewModel.getConnectionTime())
            handler.postDelayed(this, 1000L)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupViews()
        // The disconnected layout shows before the first reported state, so exactly one button
        // group is visible from the start.
        showStateLayout(ConnectionState.NOT_CONNECTED)
        // The view is assigned before init, so any View callback made during init reaches this
        // activity.
        viewModel.view = this
        viewModel.init()
        loadIpAddress()
    }

    private fun setupViews() {
        binding.appBar.menuButton.setOnClickListener { showMenu() }
        binding.changeServerLayout.setOnClickListener {
            // The chosen server comes back through onActivityResult with REQUEST_SERVER_LIST.
            startActivityForResult(Intent(this, ServerListActivity::class.java), REQUEST_SERVER_LIST)
        }
        binding.disconnectedButton.setOnClickListener { connect() }
        // Pressing the button while connecting also stops the VPN, which cancels the attempt.
        binding.connectingButton.setOnClickListener { viewModel.stopVPN() }
        binding.connectedButton.setOnClickListener { viewModel.stopVPN() }
        binding.tutorialCloseButton.setOnClickListener {
            viewModel.onHideTutorialClick()
            hideTutorial()
        }
        binding.connectionInfoCard.setOnClickListener { binding.connectionInfoCard.visibility = View.GONE }
    }

    private fun showMenu() {
        val popupMenu = PopupMenu(this, binding.appBar.menuButton)
        popupMenu.menu.add(R.string.my_account).setOnMenuItemClickListener {
            startActivity(Intent(this, AccountActivity::class.java))
            true
        }
        popupMenu.menu.add(R.string.vpn_settings).setOnMenuItemClickListener {
            startActivityForResult(Intent(this, SettingActivity::class.java), REQUEST_SETTINGS)
            true
        }
        popupMenu.menu.add(R.string.help_support).setOnMenuItemClickListener {
            startActivity(Intent(this, HelpActivity::class.java))
            true
        }
        popupMenu.show()
    }

    /**
     * Asks for the VPN permission first when it is not granted yet; the VPN starts once it is.
     */
    private fun connect() {
        // prepare returns null once the user has granted the VPN permission, so the permission
        // dialog is skipped on later connects.
        val intent = VpnService.prepare(this)
        if (intent != null) {
            startActivityForResult(intent, REQUEST_VPN_PERMISSION)
        } else {
            viewModel.startVPN()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK is ignored. A denied permission, a server list left
        // without a choice and settings closed without a change all do nothing.
        if (resultCode != Activity.RESULT_OK) return

        when (requestCode) {
            REQUEST_VPN_PERMISSION -> viewModel.startVPN()
            REQUEST_SERVER_LIST -> {
                // Both extras must be present; if either is missing, the current server is kept.
                val serviceName = data?.getStringExtra(AllServerListFragment.ARG_SERVICE_NAME)
                val serverName = data?.getStringExtra(AllServerListFragment.ARG_SERVER_NAME)
                if (serviceName != null && serverName != null) {
                    viewModel.onServerUpdated(serviceName, serverName)
                }
            }
            // Settings finish with OK after a change was applied; a running VPN picks it up by
            // reconnecting.
            REQUEST_SETTINGS -> {
                // Only a running or starting VPN is restarted. In any other state the new settings
                // apply on the next connect.
                if (connectionState == ConnectionState.CONNECTED || connectionState == ConnectionState.CONNECTING) {
                    restartVPN()
                }
            }
        }
    }

    override fun updateText() {
        binding.changeText.setText(R.string.change_server)
        binding.disconnectedStatusTextView.setText(R.string.status_not_connected)
        binding.connectingStatusTextView.setText(R.string.status_connecting)
        binding.connectedStatusTextView.setText(R.string.status_connected)
        binding.disconnectingStatusTextView.setText(R.string.status_disconnecting)
        binding.tutorialText.setText(R.string.tutorial_description)
    }

    override fun hideTutorial() {
        binding.tutorialCard.visibility = View.GONE
    }

    override fun showTutorial() {
        binding.tutorialCard.visibility = View.VISIBLE
    }

    /**
     * Stops the VPN and starts it again once it reports NOT_CONNECTED.
     */
    override fun restartVPN() {
        // The flag is set before stopVPN, so the NOT_CONNECTED report that the stop causes finds
        // it set.
        restartPending = true
        viewModel.stopVPN()
    }

    override fun toast(@StringRes textResId: Int) {
        Toast.makeText(this, textResId, Toast.LENGTH_LONG).show()
    }

    override fun startShadowsocks() {
        ShadowsocksService.startService(this)
    }

    override fun stopShadowsocks() {
        ShadowsocksService.stopService()
    }

    /**
     * Asks once for a store rating, after the VPN has connected a few times.
     */
    override fun tryShowAppRateDialog() {
        // The prompt shows only when both checks pass. For example, the third change into
        // CONNECTED raises the count to 3, and the next call then shows the dialog unless it was
        // asked before.
        if (sharedPreferences.getBoolean(PREF_APP_RATE_ASKED, false) ||
            sharedPreferences.getInt(PREF_CONNECTED_COUNT, 0) < APP_RATE_MIN_CONNECTIONS) {
            return
        }
        // The flag is stored before the dialog shows, so cancelling still counts as asked.
        sharedPreferences.edit().putBoolean(PREF_APP_RATE_ASKED, true).apply()
        AlertDialog.Builder(this)
            .setTitle(R.string.app_rate_title)
            .setMessage(R.string.app_rate_description)
            .setPositiveButton(R.string.app_rate_continue) { _, _ ->
                try {
                    // The market URI opens the store page for this app's own package name.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
                } catch (e: ActivityNotFoundException) {
                    // No store app on this device.
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    override fun showConnectionTooltip(text: String?) {
        binding.connectionInfoText.text = text
        binding.connectionInfoCard.visibility = View.VISIBLE
    }

    override fun updateServerUI(text: String?, imageUrl: String?) {
        binding.countryNameTextView.text = text
        binding.flagImageView.loadImageWithFallback(imageUrl, null, false) { }
    }

    override fun showServerChangedDialog(serviceName: String, serverName: String) {
        AlertDialog.Builder(this)
            .setTitle(R.string.server_change_title)
            .setMessage(R.string.server_change_description)
            .setPositiveButton(R.string.server_change_continue) { _, _ ->
                viewModel.onServerChanged(serviceName, serverName)
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    override fun showIncorrectPasswordMessage() {
        toast(R.string.invalidEmailOrPassword)
    }

    override fun showSubscriptionExpiredMessage() {
        toast(R.string.subscription_expired_message)
    }

    override fun showConnectingLayout() {
        // A connection tip card left over from earlier is hidden as a new attempt starts.
        binding.connectionInfoCard.visibility = View.GONE
        showStateLayout(ConnectionState.CONNECTING)
    }

    override fun showDisconnectingLayout() {
        showStateLayout(ConnectionState.DISCONNECTING)
    }

    override fun onNewIpAddress(ip: String) {
        binding.ipAddressTextView.text = ip
    }

    override fun onFailedToLoadIpAddress() {
        binding.ipAddressTextView.text = ""
    }

    /**
     * States may be reported from another thread, so the views are changed on the main thread.
     * A closed screen ignores them, as its view model may still be listening.
     */
    override fun updateConnectionState(state: ConnectionState) {
        runOnUiThread {
            if (isDestroyed) return@runOnUiThread
            val previousState = connectionState
            connectionState = state
            showStateLayout(state)

            // Any queued tick is removed first, so repeated CONNECTED reports never run two timer
            // chains at once.
            handler.removeCallbacks(connectionTimeUpdater)
            if (state == ConnectionState.CONNECTED) {
                // Posted, so the first reading comes after the behaviour has stored its start time.
                handler.post(connectionTimeUpdater)
            }

            // Only a change of state counts. For example, CONNECTING to CONNECTED reloads the
            // address and adds one to the count, while CONNECTED reported twice does neither the
            // second time.
            if (state != previousState && (state == ConnectionState.CONNECTED || state == ConnectionState.NOT_CONNECTED)) {
                // The address seen from outside changes with the tunnel.
                loadIpAddress()
                if (state == ConnectionState.CONNECTED) {
                    val connectedCount = sharedPreferences.getInt(PREF_CONNECTED_COUNT, 0)
                    sharedPreferences.edit().putInt(PREF_CONNECTED_COUNT, connectedCount + 1).apply()
                }
            }

            if (state == ConnectionState.NOT_CONNECTED && restartPending) {
                restartPending = false
                // stopVPN stops Shadowsocks 200 ms after its disconnect; starting later keeps a
                // newly started proxy running.
                handler.postDelayed({ connect() }, RESTART_DELAY_MS)
            }
        }
    }

    /**
     * One button and one status line show at a time; paused counts as not connected and pausing
     * as disconnecting.
     */
    private fun showStateLayout(state: ConnectionState) {
        val disconnected = state == ConnectionState.NOT_CONNECTED || state == ConnectionState.PAUSED
        val connecting = state == ConnectionState.CONNECTING
        val connected = state == ConnectionState.CONNECTED
        val disconnecting = state == ConnectionState.DISCONNECTING || state == ConnectionState.PAUSING

        binding.disconnectedButton.visibility = visibleIf(disconnected)
        binding.disconnectedStatusLayout.visibility = visibleIf(disconnected)
        binding.connectingButton.visibility = visibleIf(connecting)
        binding.connectingProgress.visibility = visibleIf(connecting)
        binding.connectingStatusLayout.visibility = visibleIf(connecting)
        binding.connectedButton.visibility = visibleIf(connected)
        binding.connectedStatusLayout.visibility = visibleIf(connected)
        binding.disconnectingButton.visibility = visibleIf(disconnecting)
        binding.disconnectingStatusLayout.visibility = visibleIf(disconnecting)
    }

    /**
     * GONE rather than INVISIBLE, so hidden buttons and status lines take no space in the layout.
     */
    private fun visibleIf(visible: Boolean) = if (visible) View.VISIBLE else View.GONE

    private fun loadIpAddress() {
        // Disposing the earlier subscription stops an older request from writing its result after
        // a newer one has started.
        ipAddressDisposable?.dispose()
        ipAddressDisposable = viewModel.getIpAddressObservable()
    }

    private fun formatConnectionTime(millis: Long): String {
        val seconds = millis / 1000
        // 3725000 ms gives 3725 s, which shows as 01:02:05. Hours are not wrapped at 24, and
        // Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }

    override fun onDestroy() {
        // Dropping every pending message stops the timer and also any delayed reconnect, so a
        // closed screen never starts the VPN.
        handler.removeCallbacksAndMessages(null)
        ipAddressDisposable?.dispose()
        super.onDestroy()
    }

    companion object {
        private const val REQUEST_VPN_PERMISSION = 1
        private const val REQUEST_SERVER_LIST = 2
        private const val REQUEST_SETTINGS = 3
        /**
         * After this delay connect runs again, so the VPN permission is checked once more before
         * starting.
         */
        private const val RESTART_DELAY_MS = 500L
        private const val APP_RATE_MIN_CONNECTIONS = 3
        /**
         * Incremented only in updateConnectionState on a change into CONNECTED, and read by
         * tryShowAppRateDialog.
         */
        private const val PREF_CONNECTED_COUNT = "connected_count"
        private const val PREF_APP_RATE_ASKED = "app_rate_asked"
    }
}
