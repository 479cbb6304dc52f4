/*
 * Sets up the whole app when its process starts. It starts Koin dependency injection and creates
 * the notification channels. It installs the logging bridge, then initializes the protocol,
 * global-behavior and network controllers. Koin has to start first, because the controllers and
 * shared preferences are injected lazily and resolved on first use. Shadowsocks is told which
 * activity to use with `MainActivity`, and app logging is turned on. The class also exposes the
 * user's chosen language, which is stored in shared preferences.
 */
package com.tallanex.privatevpn

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import com.github.shadowsocks.ShadowsocksService
import com.tallanex.privatevpn.koin.appModule
import com.tallanex.privatevpn.koin.networkModule
import com.tallanex.privatevpn.koin.viewModelModule
import com.tallanex.privatevpn.main.MainActivity
import com.tallanex.privatevpn.util.enableLogging
import com.tallanex.privatevpn.vpn.GlobalBehaviorController
import com.tallanex.privatevpn.vpn.ProtocolController
import com.tallanex.privatevpn.vpn.ServiceConstants
import com.tallanex.privatevpn.vpn.local.NetworkController
import org.koin.android.ext.android.inject
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import org.slf4j.bridge.SLF4JBridgeHandler

class VPNApplication : Application(), ServiceConstants {

    companion object {
        const val PING_INVALID = 0
        const val PING_TIMEOUT = 1000

        /**
         * Keys for the stored login credentials in shared preferences; the account view model
         * removes both on logout.
         */
        const val EMAIL_KEY = "email"
        const val PASSWORD_KEY = "password"
    }

    /**
     * Each `by inject()` delegate resolves from Koin on first access, so none of these four may be
     * read before `initKoin` has run.
     */
    private val sharedPreferences: SharedPreferences by inject()
    private val protocolController: ProtocolController by inject()
    private val globalBehaviorController: GlobalBehaviorController by inject()
    private val networkController: NetworkController by inject()


    override fun onCreate() {
        super.onCreate()

        // Must come before `initProfile`, which is the first code to touch the injected
        // controllers; reading one earlier would fail because Koin has not started.
        initKoin()

        // `NotificationChannel` only exists from Android O (API 26), so older versions skip
        // channel creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannels()
        }

        initLogger()
        initProfile()

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        ShadowsocksService.init(this, MainActivity::class)
        enableLogging(true)
    }

    private fun initProfile() {
        // The controllers are initialized in a fixed order: protocol, then global behavior, then
        // network.
        protocolController.init()
        globalBehaviorController.init()
        networkController.init()
    }

    private fun initLogger() {
        // Routes java.util.logging output to SLF4J
        SLF4JBridgeHandler.install()
    }

    private fun initKoin() {
        startKoin{
            androidLogger(Level.NONE)
            androidContext(this@VPNApplication)
            modules(listOf(appModule(this@VPNApplication), networkModule, viewModelModule))
        }
    }

    private fun createNotificationChannels() {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        var name: String = getString(R.string.notification_channel_name)
        // All three channels use low importance; any notification posted to them must use these
        // same ID strings.
        notificationManager.createNotificationChannel(NotificationChannel("com.tallanex.privatevpn.VPN_CHANNEL", name, NotificationManager.IMPORTANCE_LOW))

        name = getString(R.string.notification_kill_switch_channel)
        notificationManager.createNotificationChannel(NotificationChannel("com.tallanex.privatevpn.KILL_SWITCH_CHANNEL", name, NotificationManager.IMPORTANCE_LOW))

        name = getString(R.string.notification_wifi_watcher_channel)
        notificationManager.createNotificationChannel(NotificationChannel("com.tallanex.privatevpn.WIFI_WATCHER_CHANNEL", name, NotificationManager.IMPORTANCE_LOW))
    }

    override fun onTerminate() {
        ShadowsocksService.stopService()
        super.onTerminate()
    }

    /**
     * Returns "en" when no language has been saved; `apply()` updates the in-memory value at once
     * and writes to disk in the background.
     */
    var language: String?
        get() = sharedPreferences.getString("language", "en")
        set(value) {
            sharedPreferences.edit().putString("language", value).apply()
        }
}
