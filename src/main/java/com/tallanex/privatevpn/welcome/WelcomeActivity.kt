/*
 * Shows the welcome screen with two buttons: one opens the login screen and closes this one, the
 * other opens the sign-up web address in a browser.
 */
package com.tallanex.privatevpn.welcome

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.activity.BaseActivity
import com.tallanex.privatevpn.databinding.ActivityWelcomeBinding
import com.tallanex.privatevpn.login.LoginActivity

class WelcomeActivity : BaseActivity() {

    /**
     * Inflated in onCreate before setupViews and updateText read it, so neither may run earlier.
     */
    private lateinit var binding: ActivityWelcomeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWelcomeBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)
        setupViews()
    }

    private fun setupViews() {
        with(binding) {
            loginButton.setOnClickListener {
                startActivity(Intent(this@WelcomeActivity, LoginActivity::class.java))
                // Finishing here removes the welcome screen, so going back from login does not
                // return to it.
                finish()
            }

            signupButton.setOnClickListener {
                val webpage: Uri = Uri.parse(getString(R.string.sign_up_url))
                val intent = Intent(Intent.ACTION_VIEW, webpage)
                // startActivity throws if no installed app can view the web address. The toast
                // then shows the address so the user can open it by hand.
                try {
                    startActivity(intent)
                } catch (e: Exception) {
                    Toast.makeText(
                        this@WelcomeActivity,
                        getString(R.string.visit_sign_up_url, getString(R.string.sign_up_url)),
                        Toast.LENGTH_LONG
                    )
                        .show()
                }
            }
        }
    }

    /**
     * Re-applies both button labels from string resources. It needs binding to be inflated
     * already.
     */
    override fun updateText() {
        with(binding) {
            loginButton.setText(R.string.log_in)
            signupButton.setText(R.string.sign_up)
        }
    }
}
