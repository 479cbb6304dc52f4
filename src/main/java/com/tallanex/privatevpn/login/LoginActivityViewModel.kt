/*
 * Runs the login sequence for the login screen and reports back through the View interface. login
 * trims and checks the input, fetches the account with HTTP basic credentials and saves it, then
 * calls loadServers. loadServers fetches and caches the server list and picks the next screen. On
 * a non-401 network error, each step relaunches itself with failureCount one higher while
 * shouldTryAgain allows it, and a 401 ends with an invalid-credentials toast. view must be set
 * before init or login is called.
 */
package com.tallanex.privatevpn.login

import android.content.SharedPreferences
import android.net.VpnService

import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.VPNApplication
import com.tallanex.privatevpn.account.UserAccountService
import com.tallanex.privatevpn.api.ApiSwitcherService
import com.tallanex.privatevpn.api.shouldTryAgain
import com.tallanex.privatevpn.model.Account
import com.tallanex.privatevpn.servers.ServerListService
import com.tallanex.privatevpn.util.getNetworkError

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import okhttp3.Credentials

class LoginActivityViewModel(
    private val application: VPNApplication,
    internal val sharedPreferences: SharedPreferences,
    internal val userAccountService: UserAccountService,
    private val serverListService: ServerListService,
    internal val apiSwitcherService: ApiSwitcherService
) : ViewModel() {
    lateinit var view: View

    fun init() {
        // These keys are written only after a successful login, so both reads return null before
        // the first success.
        view.setEmail(sharedPreferences.getString("email", null))
        view.setPassword(sharedPreferences.getString("password", null))
    }

    internal fun onTryLoginAgain(
        email: String,
        password: String,
        failureCount: Int
    ) {
        login(email, password, failureCount)
    }

    fun login(
        emailNotTrimmed: String,
        passwordNotTrimmed: String,
        failureCount: Int
    ): Job = viewModelScope.launch {
            // Trimming comes before the empty checks, so input made only of spaces counts as
            // empty, and the trimmed values are the ones sent and saved.
            val email = emailNotTrimmed.trim()
            val password = passwordNotTrimmed.trim()
            if (email.isEmpty()) {
                view.toast(R.string.pleaseEnterEmail)
                return@launch
            }
            if (password.isEmpty()) {
                view.toast(R.string.pleaseEnterPassword)
                return@launch
            }

            view.showProgress(true)
            @Suppress("TooGenericExceptionCaught")
            try {
                val account: Account = apiSwitcherService.getAccount(Credentials.basic(email, password), failureCount)

                FirebaseCrashlytics.getInstance().setUserId(email)
                // Credentials are stored only after getAccount returns, so a failed attempt leaves
                // the earlier saved values unchanged.
                sharedPreferences.edit().putString("email", email).apply()
                sharedPreferences.edit().putString("password", password).apply()
                userAccountService.saveAndUpdateAccount(account)

                // Starts a separate coroutine whose failure count begins again at 0; the busy
                // state stays on until the servers arrive.
                loadServers(email, password, 0)
            } catch (e: Exception) {
                // If the exception maps to no network error, the coroutine ends here without
                // changing the busy state or showing a message.
                val networkError = e.getNetworkError() ?: return@launch

                if (networkError.status == 401) {
                    view.showProgress(false)
                    view.toast(R.string.invalidEmailOrPassword)
                } else {
                    // Example: the first attempt fails with status 500 at failureCount 0, so
                    // shouldTryAgain(1) decides whether login runs again with 1. Each further
                    // failure raises the count until shouldTryAgain refuses, and then the error is
                    // shown.
                    if (shouldTryAgain(failureCount + 1)) {
                        onTryLoginAgain(email, password, failureCount + 1)
                        return@launch
                    }
                    view.showProgress(false)

                    val message = networkError.message
                    if (message != null) {
                        view.toast(message)
                    } else {
                        view.toast(networkError.titleResId)
                    }
                }
            }
        }

    internal fun loadServers(
        email: String,
        password: String,
        failureCount: Int
    ): Job = viewModelScope.launch {
            view.showProgress(true)
            @Suppress("TooGenericExceptionCaught")
            try {
                val servers = apiSwitcherService.getServers(Credentials.basic(email, password), failureCount)
                view.showProgress(false)
                serverListService.saveServerListAndUpdateCachedList(servers)
                showNextActivity()
            } catch (e: Exception) {
                val networkError = e.getNetworkError() ?: return@launch
                // The retry test comes first here but excludes 401, so, as in login, a 401 is
                // never retried.
                if (networkError.status != 401 && shouldTryAgain(failureCount + 1)) {
                    onLoadServersAgain(email, password, failureCount + 1)
                    return@launch
                }
                if (networkError.status == 401) {
                    view.showProgress(false)
                    view.toast(R.string.invalidEmailOrPassword)
                } else {
                    view.showProgress(false)
                    val message = networkError.message
                    if (message != null) {
                        view.toast(message)
                    } else {
                        view.toast(networkError.titleResId)
                    }
                }
            }
        }

    fun onLoadServersAgain(
        email: String,
        password: String,
        failureCount: Int
    ) {
        loadServers(email, password, failureCount)
    }

    private fun showNextActivity() {
        // VpnService.prepare returns an Intent while the app still needs the user's VPN consent.
        // The notification screen depends only on whether the show_notification key exists, not on
        // its value.
        if (VpnService.prepare(application) != null) {
            view.showConfigureActivity()
        } else if (!sharedPreferences.contains("show_notification")) {
            view.showNotificationActivity()
        } else {
            view.showMainActivity()
        }
        // Runs after every branch, so going back does not return to the login screen.
        view.finish()
    }

    interface View {
        fun setEmail(email: String?)
        fun setPassword(password: String?)
        fun showProgress(show: Boolean)
        fun showConfigureActivity()
        fun showNotificationActivity()
        fun showMainActivity()
        fun toast(@StringRes textResId: Int)
        fun toast(message: String)
        fun finish()
    }
}
