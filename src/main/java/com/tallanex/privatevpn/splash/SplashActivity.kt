/*
 * Splash screen that hands every startup decision to SplashActivityViewModel and carries out the
 * resulting navigation. It registers itself as the view model's View before calling init, because
 * init calls back into the view at once. The interface's finish() is met by the Activity's own
 * finish.
 */
package com.tallanex.privatevpn.splash

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.tallanex.privatevpn.activity.BaseActivity
import com.tallanex.privatevpn.configure.ConfigureActivity
import com.tallanex.privatevpn.databinding.ActivitySplashBinding
import com.tallanex.privatevpn.login.LoginActivity
import com.tallanex.privatevpn.main.MainActivity
import com.tallanex.privatevpn.notification.NotificationActivity
import com.tallanex.privatevpn.welcome.WelcomeActivity
import org.koin.android.viewmodel.ext.android.viewModel

class SplashActivity : BaseActivity(), SplashActivityViewModel.View {

    private lateinit var binding: ActivitySplashBinding

    private val viewModel: SplashActivityViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Must be assigned before init(), which reads view on its first line.
        viewModel.view = this
        viewModel.init()
    }

    override fun updateText() {
    }

    override fun showWelcomeActivity() {
        startActivity(Intent(this, WelcomeActivity::class.java))
        // The welcome and login screens finish the splash here, because the view model does not
        // call finish after choosing them.
        finish()
    }

    override fun setLanguage(language: String) {
        setLocale(language)
    }

    override fun showLoginActivity() {
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }

    override fun openConfigureActivity() {
        // No finish here: showNextActivity calls view.finish() after opening this screen, the
        // notification screen or the main screen.
        startActivity(Intent(this, ConfigureActivity::class.java))
    }

    override fun openNotificationActivity() {
        startActivity(Intent(this, NotificationActivity::class.java))
    }

    override fun openMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
    }

    override fun toast(textResId: Int) {
        Toast.makeText(this, textResId, Toast.LENGTH_LONG).show()
    }
}
