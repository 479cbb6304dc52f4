/*
 * Shows a screen that asks whether to allow notifications and passes both button taps to a view
 * model injected by Koin, which calls back through the View interface. onCreate inflates the
 * binding before setView and setupViews, because the listeners and the callbacks use binding.
 */
package com.tallanex.privatevpn.notification

import android.content.Intent
import android.os.Bundle

import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.activity.BaseActivity
import com.tallanex.privatevpn.databinding.ActivityNotificationBinding
import com.tallanex.privatevpn.main.MainActivity

import org.koin.android.viewmodel.ext.android.viewModel

class NotificationActivity: BaseActivity(), NotificationActivityViewModel.View {
    private val viewModel: NotificationActivityViewModel by viewModel()
    private lateinit var binding: ActivityNotificationBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNotificationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Registers this activity as the view, so the view model can call updateText and
        // showMainActivity.
        viewModel.setView(this)

        setupViews()
    }

    private fun setupViews() {
        binding.allowButton.setOnClickListener { viewModel.onAllowButtonClicked() }
        binding.notAllowButton.setOnClickListener { viewModel.onNotAllowButtonClicked() }
    }

    override fun updateText() {
        binding.notificationTitleText.setText(R.string.notifications_title)
        binding.notificationDescriptionText.setText(R.string.notifications_description)
        binding.allowButton.setText(R.string.allow)
        binding.notAllowButton.setText(R.string.dont_allow)
    }

    override fun showMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        // finish removes this screen from the back stack, so Back from MainActivity does not
        // return here.
        finish()
    }
}
