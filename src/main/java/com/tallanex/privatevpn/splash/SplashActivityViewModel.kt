/*
 * Decides where the app goes after the splash screen. init seeds the language from the device
 * locale when none is stored. If credentials, a cached account and a cached server list are all
 * stored, it either goes straight on (VPN already active) or refreshes the account and then the
 * server list before going on; otherwise it opens login or welcome depending on the store type.
 * login and loadServers run as coroutines in viewModelScope and chain: a successful login starts
 * loadServers, whose success reaches showNextActivity, while failures retry with a growing attempt
 * number or clear the saved password and return to login.
 */
package com.tallanex.privatevpn.splash

import android.content.Intent
import android.content.SharedPreferences
import android.net.VpnService
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.VPNApplication
import com.tallanex.privatevpn.account.UserAccountService
import com.tallanex.privatevpn.api.ApiSwitcherService
import com.tallanex.privatevpn.api.shouldTryAgain
import com.tallanex.privatevpn.servers.ServerListService
import com.tallanex.privatevpn.util.StoreType
import com.tallanex.privatevpn.util.Util
import com.tallanex.privatevpn.util.getNetworkError
import com.tallanex.privatevpn.vpn.GlobalBehaviorController
import kotlinx.coroutines.launch
import okhttp3.Credentials
import java.util.Locale

class SplashActivityViewModel(
    private val globalBehaviorController: GlobalBehaviorController,
    private val sharedPreferences: SharedPreferences,
    private val application: VPNApplication,
    private val userAccountService: UserAccountService,
    private val serverListService: ServerListService,
    private val apiSwitcherService: ApiSwitcherService
) : ViewModel() {

    /**
     * The activity sets this before init, and every navigation step goes through it.
     */
    lateinit var view: View

    fun init() {
        // Runs only while no "language" key is stored; the device locale's language code (for
        // example "de") is applied to the view and kept on the application.
        if (!sharedPreferences.contains("language")) {
            val language = Locale.getDefault().language
            view.setLanguage(language)
            application.language = Locale.getDefault().language
        }

        val savedEmail = sharedPreferences.getString("email", null)
        val savedPassword = sharedPreferences.getString("password", null)

        // All four must be present: a missing cached account or server list sends the user to
        // login or welcome even when credentials are saved.
        if (savedEmail != null && savedPassword != null && userAccountService.getAccountFromSharedPrefs() != null &&
            serverListService.getServerListFromSharedPrefs() != null) {
            // With the VPN already running, the network refresh is skipped entirely.
            if (globalBehaviorController.isVpnActive()) {
                showNextActivity()
            } else {
                // Attempt 0 is the first try, and retries count up from here.
                login(savedEmail, savedPassword, 0)
            }
        } else {
            if (Util.getStoreType(application) == StoreType.AMAZON) {
                view.showLoginActivity()
            } else {
                view.showWelcomeActivity()
            }
        }
    }

    private fun login(
        email: String,
        password: String,
        attemptOrder: Int
    ) = viewModelScope.launch {
        try {
            // Credentials.basic turns the email and password into an HTTP Basic Authorization
            // header value; the attempt number is passed to the switcher on each try.
            val account = apiSwitcherService.getAccount(Credentials.basic(email, password), attemptOrder)
            FirebaseCrashlytics.getInstance().setUserId(email)
            sharedPreferences.edit().putString("email", email).apply()
            sharedPreferences.edit().putString("password", password).apply()
            userAccountService.saveAndUpdateAccount(account)
            // Servers are fetched only after the account is saved, and their attempt count starts
            // again at 0.
            loadServers(email, password, 0)
        } catch (e: Exception) {
            // Exceptions that getNetworkError does not map end the coroutine without any
            // navigation, so the splash screen stays shown.
            val networkError = e.getNetworkError() ?: return@launch
            when (networkError.status) {
                // A 401 means the stored credentials were rejected, so the password is dropped and
                // no retry is made.
                401 -> {
                    sharedPreferences.edit().remove("password").apply()
                    view.showLoginActivity()
                }
                else -> {
                    // Example: a failure at attempt 0 with status 500 retries with attempt 1 as
                    // long as shouldTryAgain(1) is true; once it returns false, the password is
                    // cleared and login opens.
                    val nextAttemptOrder = attemptOrder + 1
                    if (shouldTryAgain(nextAttemptOrder)) {
                        // Each retry launches a new coroutine, and the failing one ends here.
                        onTryLoginAgain(email, password, nextAttemptOrder)
                    } else {
                        sharedPreferences.edit().remove("password").apply()
                        view.showLoginActivity()
                    }
                }
            }
        }
    }

    private fun onTryLoginAgain(
        email: String,
        password: String,
        attemptOrder: Int
    ) {
        login(email, password, attemptOrder)
    }

    private fun loadServers(
        email: String,
        password: String,
        attemptOrder: Int
    ) = viewModelScope.launch {
        try {
            val servers = apiSwitcherService.getServers(
                Credentials.basic(email, password),
                attemptOrder
            )

            serverListService.saveServerListAndUpdateCachedList(servers)

            showNextActivity()

        } catch (e: Exception) {
            val networkError = e.getNetworkError() ?: return@launch
            val nextAttemptOrder = attemptOrder + 1
            // Unlike login, a 401 skips the retry check entirely; every failure that is not
            // retried clears the password and opens login.
            if (networkError.status != 401 && shouldTryAgain(nextAttemptOrder)) {
                onTryLoadServersAgain(email, password, nextAttemptOrder)
            } else {
                when (networkError.status) {
                    401 -> {
                        sharedPreferences.edit().remove("password").apply()
                        view.showLoginActivity()
                    }
                    else -> {
                        sharedPreferences.edit().remove("password").apply()
                        view.showLoginActivity()
                    }
                }
            }
        }
    }

    private fun onTryLoadServersAgain(email: String, password: String, attemptOrder: Int) {
        loadServers(email, password, attemptOrder)
    }

    private fun showNextActivity() {
        // VpnService.prepare returns an Intent while the user still has to grant VPN permission,
        // and null once it is granted.
        val prepare: Intent?
        try {
            prepare = VpnService.prepare(application)
        } catch (e: Exception) {
            // If prepare throws, only a toast is shown, and the method returns before finish, so
            // the splash stays open.
            view.toast(R.string.configure_vpn_error)
            return
        }
        if (prepare != null) {
            view.openConfigureActivity()
        } else {
            // Only the presence of the "show_notification" key decides this; its value is not
            // read.
            if (!sharedPreferences.contains("show_notification")) {
                view.openNotificationActivity()
            } else {
                view.openMainActivity()
            }
        }
        // Reached after any of the three screens is opened, so the splash leaves the back stack.
        view.finish()
    }

    /**
     * SplashActivity implements this interface; finish() is satisfied by Activity.finish.
     */
    interface View
    {
        fun showWelcomeActivity()
        fun setLanguage(language: String)
        fun showLoginActivity()
        fun openConfigureActivity()
        fun openNotificationActivity()
        fun openMainActivity()
        fun toast(textResId: Int)
        fun finish()
    }

}
