/*
 * Shows the account's email, expiration date and account type, with a logout button and a back
 * button. The activity is a passive view: it hands itself to `AccountActivityViewModel`, which
 * pushes values back through the `View` callbacks. Logout ends in a fresh login task.
 */
package com.tallanex.privatevpn.account

import android.content.Intent
import android.os.Bundle
import androidx.annotation.StringRes
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.activity.BaseActivity
import com.tallanex.privatevpn.databinding.ActivityAccountBinding
import com.tallanex.privatevpn.login.LoginActivity
import org.koin.android.viewmodel.ext.android.viewModel

class AccountActivity : BaseActivity(), AccountActivityViewModel.View {
    private lateinit var binding: ActivityAccountBinding
    private val viewModel: AccountActivityViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // `view` is a `lateinit` property in the view model, and `init` calls it at once, so it
        // must be assigned first. Reversing these two lines throws
        // `UninitializedPropertyAccessException`.
        viewModel.view = this
        viewModel.init()

        setupViews()
    }

    private fun setupViews() {
        binding.logoutButton.setOnClickListener {
            viewModel.onLogoutButtonClick()
        }
        binding.appBar.backButton.setOnClickListener {
            finish()
        }
    }

    override fun setEmail(email: String?) {
        binding.emailText.text = email
    }

    override fun setExpirationDateText(expirationDate: String?) {
        binding.expirationDateText.text = expirationDate
    }

    override fun setAccountType(@StringRes textResId: Int) {
        binding.typeText.setText(textResId)
    }

    /**
     * Reloads every fixed label from string resources and asks the view model to recompute the
     * account-type text, so the screen follows the current resources.
     */
    override fun updateText() {
        viewModel.textUpdated()
        binding.accountTitleText.setText(R.string.my_account)
        binding.emailTitle.setText(R.string.email)
        binding.accountTypeText.setText(R.string.account_type)
        binding.expirationTitle.setText(R.string.expires_at)
        binding.logoutButton.setText(R.string.log_out)
    }

    override fun showLoginActivity() {
        val intent = Intent(this, LoginActivity::class.java)
        // `NEW_TASK` plus `CLEAR_TASK` drops the existing back stack, so pressing back on the
        // login screen cannot return to this account screen.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }
}
