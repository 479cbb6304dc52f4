package com.tallanex.privatevpn.configure

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel

class ConfigureActivityViewModel(
    private val sharedPreferences: SharedPreferences
) : ViewModel() {

    private lateinit var view: View

    fun setView(view: View) {
        this.view = view
    }

    /**
     * After the VPN permission step: the notification question comes next until it has been
     * answered once, then the main screen.
     */
    fun showNextActivity() {
        if (!sharedPreferences.contains("show_notification")) {
            view.showNotificationActivity()
        } else {
            view.showMainActivity()
        }
        view.finish()
    }

    interface View {
        fun showNotificationActivity()
        fun showMainActivity()
        fun finish()
    }
}
