package com.tallanex.privatevpn.notification

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel

class NotificationActivityViewModel(
    private val sharedPreferences: SharedPreferences
) : ViewModel() {

    private lateinit var view: View

    fun setView(view: View) {
        this.view = view
    }

    fun onAllowButtonClicked() {
        saveShowNotification(true)
    }

    fun onNotAllowButtonClicked() {
        saveShowNotification(false)
    }

    /**
     * Either answer is stored, so the question is not asked again, and the main screen follows.
     */
    private fun saveShowNotification(show: Boolean) {
        sharedPreferences.edit().putBoolean("show_notification", show).apply()
        view.showMainActivity()
    }

    interface View {
        fun showMainActivity()
    }
}
