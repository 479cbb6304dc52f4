/*
 * Supplies the account screen's data and handles logout. `init` loads the account through the
 * service's cache-or-preferences accessor and pushes the email, expiration date and account type
 * to the view. Logout removes the credentials and several VPN setting keys, disconnects, and asks
 * the view to open login.
 */
package com.tallanex.privatevpn.account

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.VPNApplication
import com.tallanex.privatevpn.vpn.GlobalBehaviorController

class AccountActivityViewModel(
    val application: VPNApplication,
    val globalBehaviorController: GlobalBehaviorController,
    val sharedPreferences: SharedPreferences,
    val userAccountService: UserAccountService
) : ViewModel() {

    /**
     * Must be set by the activity before `init` or `onLogoutButtonClick` is called.
     */
    lateinit var view: View

    fun onLogoutButtonClick() {
        // Each key is removed through its own editor and `apply()`. Only these seven keys are
        // cleared; the cached account under "account" is left as it is.
        sharedPreferences.edit().remove(VPNApplication.EMAIL_KEY).apply()
        sharedPreferences.edit().remove(VPNApplication.PASSWORD_KEY).apply()
        sharedPreferences.edit().remove("ipv6_leak").apply()
        sharedPreferences.edit().remove("show_notification").apply()
        sharedPreferences.edit().remove("stealth_vpn").apply()
        sharedPreferences.edit().remove("vpn_protocol").apply()
        sharedPreferences.edit().remove("openvpn_encryption").apply()
        globalBehaviorController.disconnect()
        view.showLoginActivity()
    }

    fun init() {
        // This accessor also fills `userAccountService.account` when it was empty, so
        // `updateAccountTypeText` below sees the same account.
        val account = userAccountService.inMemoryCachedAccountOrFetchFromSharedPrefs
        view.setEmail(account?.email)
        view.setExpirationDateText(account?.expirationDate)
        updateAccountTypeText()
    }

    private fun updateAccountTypeText() {
        val account = userAccountService.account
        // A missing account or a non-premium account both show "expired"; only a premium account
        // shows "paid".
        val textId = if (account == null || !account.isPremium) R.string.expired else R.string.paid
        view.setAccountType(textId)
    }

    fun textUpdated() {
        updateAccountTypeText()
    }

    interface View {
        fun setEmail(email: String?)
        fun setExpirationDateText(expirationDate: String?)
        fun setAccountType(textResId: Int)
        fun showLoginActivity()
    }
}
