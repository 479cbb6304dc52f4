/*
 * Applies a chosen language: it stores the code on the application, asks the view to set the
 * locale, saves the server list's service name again and closes the view.
 */
package com.tallanex.privatevpn.language

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import com.tallanex.privatevpn.VPNApplication
import com.tallanex.privatevpn.servers.ServerListService
import com.tallanex.privatevpn.servers.ServiceName

class LanguageActivityViewModel(
    val application: VPNApplication,
    val sharedPreferences: SharedPreferences,
    val serverListService: ServerListService
) : ViewModel() {

    /**
     * Must be assigned before setLanguage runs.
     */
    lateinit var view: View

    fun init() {
    }

    /**
     * The service name stays the dedicated IP name only if it already is that. Any other stored
     * value becomes the all-servers name, so an unrecognised name is saved as all servers.
     */
    fun setLanguage(language: String) {
        var serviceName: String? = null
        if (serverListService.getServiceName() == ServiceName.ALL_SERVERS.text) {
            serviceName = ServiceName.ALL_SERVERS.text
        } else if (serverListService.getServiceName() == ServiceName.DEDICATED_IP.text) {
            serviceName = ServiceName.DEDICATED_IP.text
        } else {
            serviceName = ServiceName.ALL_SERVERS.text
        }

        application.language = language
        view.setLocale(language)
        serverListService.setServiceName(serviceName)
        view.finish()
    }

    interface View {
        fun setLocale(lang: String)

        fun finish()
    }
}
