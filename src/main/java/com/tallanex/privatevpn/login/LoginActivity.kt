/*
 * Shows the login form, passes the entered email and password to LoginActivityViewModel, and
 * carries out the callbacks it sends back: filling the fields, switching a busy state, showing
 * toasts and opening the next screen. onCreate builds the layout binding and wires the click
 * handlers. It then attaches itself to the view model before calling init, because init writes
 * saved credentials into the fields straight away. An icon button switches the password field
 * between masked and plain text.
 */
package com.tallanex.privatevpn.login

import android.content.Intent
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.ImageButton
import android.widget.Toast

import androidx.annotation.StringRes

import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.activity.BaseActivity
import com.tallanex.privatevpn.configure.ConfigureActivity
import com.tallanex.privatevpn.databinding.ActivityLoginBinding
import com.tallanex.privatevpn.main.MainActivity
import com.tallanex.privatevpn.notification.NotificationActivity

import org.koin.android.viewmodel.ext.android.viewModel

/**
 * The View interface's finish() is met by the inherited Activity.finish(), so the view model can
 * close this screen after it navigates.
 */
class LoginActivity : BaseActivity(), LoginActivityViewModel.View {

    private val viewModel: LoginActivityViewModel by viewModel()
    /**
     * Tracks whether the password is currently shown as plain text; each tap on the eye icon flips
     * it.
     */
    var passwordShow :Boolean= false
    private lateinit var binding: ActivityLoginBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupViews()
        // Must come before init(), because init calls into view, a lateinit property that would
        // throw if still unset.
        viewModel.view = this
        viewModel.init()
    }

    private fun setupViews() {

        binding.loginButton.setOnClickListener {
            onLoginButtonClick()
        }

        val showIcon = findViewById<ImageButton>(R.id.show_password)
        showIcon.setOnClickListener {
            passwordShow = !passwordShow

            if (passwordShow) {
                showIcon.setImageResource(R.drawable.ic_visibility_off)
               showPassword(passwordShow)
            } else {
                showIcon.setImageResource(R.drawable.ic_visibility)
              showPassword(passwordShow)
            }
        }
    }


    override fun setEmail(email: String?) {
        binding.emailEdit.setText(email)
    }

    override fun setPassword(password: String?) {
        binding.passwordEdit.setText(password)
    }

    override fun updateText() {
        binding.emailEdit.setHint(R.string.email)
        binding.passwordEdit.setHint(R.string.password)
        binding.loginButton.setText(R.string.log_in)
    }
    private fun showPassword(isShow: Boolean) {
        if(isShow) {
            // HideReturnsTransformationMethod only hides carriage returns, so the password reads
            // as plain text; PasswordTransformationMethod masks every character again.
            binding.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
        } else {
            binding.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());

        }
    }

    private fun onLoginButtonClick() {
        // Starts with a failure count of 0; the view model raises it by one on each automatic
        // retry.
        viewModel.login(binding.emailEdit.text.toString(),
            binding.passwordEdit.text.toString(),
            0
        )
    }

    override fun showProgress(show: Boolean) {
        // The fields and the button stay disabled while a request runs, so the credentials cannot
        // change and login cannot be pressed again until showProgress(false).
        if (show) {
            binding.emailEdit.isEnabled = false
            binding.passwordEdit.isEnabled = false
            binding.loginButton.isEnabled = false
            binding.loginButton.setText(R.string.loggingIn)
        } else {
            binding.emailEdit.isEnabled = true
            binding.passwordEdit.isEnabled = true
            binding.loginButton.isEnabled = true
            binding.loginButton.setText(R.string.log_in)
        }
    }

    override fun toast(@StringRes textResId: Int) {
        Toast.makeText(this, textResId, Toast.LENGTH_LONG).show()
    }

    override fun toast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    override fun showConfigureActivity() {
        startActivity(Intent(this, ConfigureActivity::class.java))
    }

    override fun showNotificationActivity() {
        startActivity(Intent(this, NotificationActivity::class.java))
    }

    override fun showMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
    }
}
