/*
 * Asks the user for Android's VPN permission, then lets the view model choose the next screen.
 * Tapping Allow calls VpnService.prepare. A null intent means permission is already held, so
 * onActivityResult is called directly with RESULT_OK. Otherwise the system consent screen is
 * started for result under VPN_PREPARE. A RESULT_OK result goes to the view model's
 * showNextActivity, and the activity, registered as its View, offers showMainActivity and
 * showNotificationActivity to open the next screen. A failure in prepare or in launching the
 * prompt shows a long toast and leaves the screen in place.
 */
package com.tallanex.privatevpn.configure

import android.app.Activity
import android.content.Intent
import android.net.VpnService
import android.os.Bundle
import android.widget.Toast
import androidx.annotation.StringRes
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.activity.BaseActivity
import com.tallanex.privatevpn.databinding.ActivityConfigureBinding
import com.tallanex.privatevpn.main.MainActivity
import com.tallanex.privatevpn.notification.NotificationActivity
import org.koin.android.viewmodel.ext.android.viewModel

class ConfigureActivity : BaseActivity(), ConfigureActivityViewModel.View {

    private lateinit var binding: ActivityConfigureBinding
    private val viewModel: ConfigureActivityViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityConfigureBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Registers this activity as the view model's View before the Allow listener exists, so no
        // click can reach the view model first.
        viewModel.setView(this)

        setupViews()
    }

    private fun setupViews() {
        binding.allowButton.setOnClickListener { onAllowButtonClicked() }
    }

    override fun showNotificationActivity() {
        val intent = Intent(this, NotificationActivity::class.java)
        startActivity(intent)
    }

    override fun showMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
    }

    override fun updateText() {
        binding.configureTitleText.setText(R.string.configure_vpn_title)
        binding.configureDescriptionText.setText(R.string.configure_vpn_description)
        binding.allowButton.setText(R.string.allow)
    }

    private fun onAllowButtonClicked() {
        // If prepare throws, the toast is the only outcome and no prompt or result follows.
        val intent = try {
            VpnService.prepare(this)
        } catch (e: Exception) {
            toast(R.string.configure_vpn_error)
            return
        }
        if (intent == null) {
            // VPN permission already granted
            onActivityResult(VPN_PREPARE, Activity.RESULT_OK, null)
        } else {
            try {
                // Its result comes back through onActivityResult under the same request code.
                startActivityForResult(intent, VPN_PREPARE)
            } catch (e: Exception) {
                toast(R.string.configure_vpn_error)
            }
        }
    }

    private fun toast(@StringRes textResId: Int) {
        Toast.makeText(this, textResId, Toast.LENGTH_LONG).show()
    }

    /**
     * Only a granted permission reaches showNextActivity(); after a cancelled prompt the screen
     * stays, so Allow can ask again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The request code is not checked, so any RESULT_OK result delivered to this activity
        // moves on.
        if (resultCode == Activity.RESULT_OK) viewModel.showNextActivity()
    }

    companion object {
        /**
         * Tags the consent prompt and is also passed when permission is already held.
         */
        private const val VPN_PREPARE = 10001
    }
}
