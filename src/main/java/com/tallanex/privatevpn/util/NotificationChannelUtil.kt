/*
 * Registers three low-importance notification channels, for the VPN connection, the kill switch
 * and the Wi-Fi watcher, with localized names from resources. Creating a channel whose ID already
 * exists updates its name rather than adding a duplicate, so repeated calls are harmless.
 * Notifications posted later must use these exact ID strings.
 */
package com.tallanex.privatevpn.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.vpn.ServiceConstants

class NotificationChannelUtil(private val context: Context):ServiceConstants {
    fun createNotificationChannels() {
        val notificationManager = context.getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager

        val vpnChannelName = context.getString(R.string.notification_channel_name)
        // The ID string is what notifications reference. Changing it leaves the old channel listed
        // in system settings until that channel is deleted.
        val vpnChannel = NotificationChannel(
            "com.tallanex.privatevpn.VPN_CHANNEL",
            vpnChannelName,
            NotificationManager.IMPORTANCE_LOW
        )
        notificationManager.createNotificationChannel(vpnChannel)


        val killSwitchChannelName = context.getString(R.string.notification_kill_switch_channel)
        val killSwitchChannel = NotificationChannel(
            "com.tallanex.privatevpn.KILL_SWITCH_CHANNEL",
            killSwitchChannelName,
            NotificationManager.IMPORTANCE_LOW
        )
        notificationManager.createNotificationChannel(killSwitchChannel)

        val wifiChannelName = context.getString(R.string.notification_wifi_watcher_channel)
        val wifiChannel = NotificationChannel(
            "com.tallanex.privatevpn.WIFI_WATCHER_CHANNEL",
            wifiChannelName,
            NotificationManager.IMPORTANCE_LOW
        )
        notificationManager.createNotificationChannel(wifiChannel)
    }
}
