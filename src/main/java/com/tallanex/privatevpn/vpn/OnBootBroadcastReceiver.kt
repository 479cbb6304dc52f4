/*
 * Reacts to the broadcast by reading the start-on-boot flag from the Koin global container and
 * doing nothing when it is off. When it is on, API 29 and later get a tappable notification that
 * opens LaunchVPN, while older versions start PermissionActivity right away.
 */
package com.tallanex.privatevpn.vpn

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.prefs.Settings
import com.tallanex.privatevpn.vpn.local.PermissionActivity
import org.koin.core.context.GlobalContext
import org.slf4j.LoggerFactory

class OnBootBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val isStartOnBootEnabled =
            GlobalContext.get().get<Settings>().isStartOnBootEnabled
        LOGGER.info("onReceive: isStartOnBootEnabled = $isStartOnBootEnabled")
        if (isStartOnBootEnabled) {
            // SDK_INT above P means API 29 or later, where apps in the background may not start
            // activities, so the user has to tap a notification instead.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                val launchVpnIntent = Intent(Intent.ACTION_MAIN).apply {
                    setClass(context, LaunchVPN::class.java)
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                // Request code 0 with FLAG_UPDATE_CURRENT means each repeat broadcast reuses and
                // refreshes the same PendingIntent rather than making a new one.
                val launchVpnPendingIntent = PendingIntent.getActivity(
                    context,
                    0,
                    launchVpnIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                val channelId = "CHANNEL_BOOT"
                val builder = NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle("Tap to connect VPN!")
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentIntent(launchVpnPendingIntent)
                    .setAutoCancel(true)

                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                // The channel is created only on first use. NotificationChannel needs API 26,
                // which this branch always meets.
                val channel = notificationManager.getNotificationChannel(channelId)
                if (channel == null) {
                    notificationManager.createNotificationChannel(
                        NotificationChannel(
                            channelId,
                            "Boot",
                            NotificationManager.IMPORTANCE_HIGH
                        )
                    )
                }
                // The fixed id 100 makes a repeat notification replace the earlier one instead of
                // stacking.
                notificationManager.notify(100, builder.build())
            } else {
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver's
                // non-activity context.
                val intentActivity = Intent(context, PermissionActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intentActivity)
            }
        }
    }

    companion object {
        private val LOGGER = LoggerFactory.getLogger(GlobalBehaviorController::class.java)
    }

}
