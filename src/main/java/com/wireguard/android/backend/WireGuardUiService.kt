/*
 * Keeps a foreground notification in step with the VPN tunnel's state and passes the
 * notification's buttons on to the rest of the app. Status intents (WIREGUARD_CONNECTING,
 * CONNECTED, PAUSED, DISCONNECTED) set the shared isRunning flag and rebuild the notification
 * through applyState and showNotification. The button actions come back into onStartCommand and
 * are rebroadcast as one NOTIFICATION_ACTION intent that carries the original action as an extra.
 * While paused, a CountDownTimer stores the remaining time in lastTick and redraws the
 * notification each second. Connecting, connected and stop cancel that timer, and a disconnect
 * leaves the foreground state and stops the service.
 */
package com.wireguard.android.backend

import android.Manifest
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.CountDownTimer
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.main.MainActivity
import com.tallanex.privatevpn.servers.ServerListService
import com.tallanex.privatevpn.util.DateUtil
import com.tallanex.privatevpn.vpn.ServiceConstants
import java.util.concurrent.atomic.AtomicBoolean
import org.koin.core.context.GlobalContext
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class WireGuardUiService : Service(), ServiceConstants {

    /**
     * Set to the fixed NOTIFICATION_ID in onCreate. notify, startForeground and cancel all use it,
     * so each update replaces one notification instead of adding another.
     */
    private var notificationId: Int = 0
    private var notificationManager: NotificationManager? = null
    private var timer: CountDownTimer? = null
    /**
     * Remaining pause time in milliseconds, which getMessage formats into the paused text.
     */
    internal var lastTick: Long = 0

    override fun onCreate() {
        LOGGER.info("onCreate")
        super.onCreate()

        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationId = NOTIFICATION_ID
    }


    /**
     * The Binder exposes no methods, so the service is driven only through start intents.
     */
    override fun onBind(intent: Intent): IBinder? = Binder()

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val action = intent?.action
        LOGGER.info("onStartCommand: action = $action")

        // An intent without an action, or none at all (a sticky restart), is handled like a
        // disconnect: the flag is cleared and the service stops itself.
        if (action == null) {
            isRunning.set(false)
            applyState(ConnectionStatus.DISCONNECTING)
            return stop(startId)
        }

        // Forwarded button actions return START_NOT_STICKY, state updates return START_STICKY
        // through applyState, and a disconnect returns START_NOT_STICKY through stop. Unknown
        // actions change nothing.
        return when (action) {
            "com.tallanex.privatevpn.STOP_ACTION" -> doSendActionBroadcast("com.tallanex.privatevpn.STOP_ACTION")


            "WIREGUARD_DISCONNECTED" -> {
                isRunning.set(false)
                applyState(ConnectionStatus.DISCONNECTING)
                stop(startId)
            }

            "com.tallanex.privatevpn.PAUSE_ACTION" -> {
                // Asks the system to close open system dialogs before the pause request is
                // forwarded.
                collapseSystemDialogs()
                doSendActionBroadcast("com.tallanex.privatevpn.PAUSE_ACTION")
            }

            "com.tallanex.privatevpn.RESUME_ACTION" -> doSendActionBroadcast("com.tallanex.privatevpn.RESUME_ACTION")

            "com.tallanex.privatevpn.DISCONNECT_ACTION" -> doSendActionBroadcast("com.tallanex.privatevpn.DISCONNECT_ACTION")


            "WIREGUARD_PAUSED" -> {
                isRunning.set(true)
                // A value of -1 means the extra is absent, and startTimer then starts no
                // countdown. The timer runs before applyState, so lastTick already holds the full
                // duration, for example 300000 ms, when the first paused notification is built.
                val pauseDuration = intent.getLongExtra("VPN_PAUSE_DURATION_EXTRA", -1)
                startTimer(pauseDuration)
                applyState(ConnectionStatus.PAUSED)
            }

            "WIREGUARD_CONNECTING" -> {
                isRunning.set(true)
                // Cancelling stops a leftover pause countdown from overwriting this notification
                // with paused text on its next tick.
                cancelTimer()
                applyState(ConnectionStatus.CONNECTING)
            }

            "WIREGUARD_CONNECTED" -> {
                isRunning.set(true)
                cancelTimer()
                applyState(ConnectionStatus.CONNECTED)
            }

            else -> Service.START_NOT_STICKY
        }
    }

    override fun onDestroy() {
        LOGGER.info("onDestroy")
        super.onDestroy()
    }

    private fun collapseSystemDialogs() {
        sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
    }

    private fun doSendActionBroadcast(action: String): Int {
        val intent = Intent().apply {
            setAction("com.tallanex.privatevpn.NOTIFICATION_ACTION")
            putExtra("com.tallanex.privatevpn.NOTIFICATION_ACTION_EXTRA", action)
        }

        // Only receivers holding ACCESS_NETWORK_STATE get this broadcast. The intent names no
        // component, so receivers match it by action alone.
        sendBroadcast(intent, Manifest.permission.ACCESS_NETWORK_STATE)

        return Service.START_NOT_STICKY
    }

    private fun startTimer(pauseTimer: Long) {
        LOGGER.info("start time with duration = $pauseTimer")
        if (pauseTimer == -1L) {
            return
        }
        // A running countdown is cancelled first, so only the new one updates the notification.
        cancelTimer()
        lastTick = pauseTimer
        // Counts down the pause and refreshes the remaining time in the notification
        timer = object : CountDownTimer(pauseTimer, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Passing 0 as the time leaves the per-second refresh without a timestamp.
                lastTick = millisUntilFinished
                showNotification(0L, ConnectionStatus.PAUSED)
            }

            override fun onFinish() {
            }
        }.apply {
            start()
        }
    }

    private fun cancelTimer() {
        LOGGER.info("Cancel timer = $timer")
        timer?.let {
            it.cancel()
            timer = null
        }
    }

    private fun applyState(status: ConnectionStatus): Int {
        showNotification(System.currentTimeMillis(), status)
        // START_STICKY lets the system recreate the service after it is killed. The restart
        // arrives with a null intent and is handled by the null branch in onStartCommand.
        return Service.START_STICKY
    }

    private fun stop(startId: Int): Int {
        LOGGER.info("stop")
        cancelTimer()
        // true also removes the foreground notification.
        stopForeground(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // stopSelf(startId) stops unless a newer start has come since; below N the
            // notification is cancelled explicitly and the stop is unconditional.
            stopSelf(startId)
        } else {
            notificationManager?.cancel(notificationId)
            stopSelf()
        }
        return Service.START_NOT_STICKY
    }

    internal fun showNotification(time: Long, status: ConnectionStatus) {
        Log.d(TAG, "showNotification: ")

        val title = getTitle(status)
        val message = getMessage(status)

        val builder = NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID).apply {
            setContentTitle(title)
            setContentText(message)
            // Repeated updates with the same id, such as the per-second countdown, do not sound or
            // vibrate again.
            setOnlyAlertOnce(true)
            setOngoing(true)
            setSmallIcon(R.drawable.ic_notification)
            setContentIntent(getContentIntent())
            setColor(resources.getColor(R.color.colorAccent))
            if (time != 0L) {
                setWhen(time)
                setShowWhen(true)
            }
        }

        addNotificationActions(builder, status)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(NOTIFICATION_CHANNEL_ID)
        }

        builder.setTicker(message)

        val notification = builder.notification
        notificationManager?.notify(notificationId, notification)
        // This is called on every state change, so the service stays in the foreground for as long
        // as it shows a status.
        startForeground(notificationId, notification)
    }

    private fun getTitle(status: ConnectionStatus) = when (status) {
        ConnectionStatus.CONNECTING -> getString(R.string.notification_title_connecting)
        ConnectionStatus.CONNECTED -> getString(R.string.notification_title_connected)
        ConnectionStatus.PAUSED -> getString(R.string.notification_title_paused)
        else -> getString(R.string.notification_title_disconnecting)
    }

    private fun getMessage(status: ConnectionStatus): String? {
        // ServerListService is fetched from the global Koin container on each call, so Koin must
        // be started before any notification is built.
        val serverListService: ServerListService = GlobalContext.get().get()
        return when (status) {
            ConnectionStatus.CONNECTING -> serverListService.getServerName()
            ConnectionStatus.CONNECTED -> serverListService.getServerName()
            ConnectionStatus.PAUSED -> "${getString(R.string.notification_resumed_in)} ${DateUtil.formatNotificationTimerCountDown(lastTick)}"
            else -> ""
        }
    }


    private fun getContentIntent(): PendingIntent {
        val notifyIntent = Intent(this, MainActivity::class.java).apply {
            // SINGLE_TOP reuses MainActivity when it is already on top instead of stacking a new
            // copy.
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        }

        // FLAG_IMMUTABLE exists only from API 23, so older versions pass no flags.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_IMMUTABLE
        } else {
            0
        }

        val contentIntent = PendingIntent.getActivity(this, 0, notifyIntent, flags)
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

        return contentIntent
    }


    private fun addNotificationActions(builder: NotificationCompat.Builder, status: ConnectionStatus) {
        when (status) {
            ConnectionStatus.CONNECTED -> addDisconnectAction(builder)
            // Paused shows a Stop button, and every other status shows Disconnect.
            ConnectionStatus.PAUSED -> addStopAction(builder)
            else -> addDisconnectAction(builder)
        }
    }

    private fun addDisconnectAction(builder: NotificationCompat.Builder) {
        val stopVPNTunnelIntent = Intent(this, WireGuardUiService::class.java).apply {
            action = "com.tallanex.privatevpn.DISCONNECT_ACTION"
        }

        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }

        // Both buttons share this request code and target class. Their different action strings
        // keep the two PendingIntents apart, and FLAG_UPDATE_CURRENT reuses an existing match.
        val stopVPNTunnelPendingIntent =
            PendingIntent.getService(this, NOTIFICATION_REQUEST_CODE, stopVPNTunnelIntent, flags)

        builder.addAction(
            R.drawable.ic_notifications_disconnect,
            getString(R.string.notification_disconnect),
            stopVPNTunnelPendingIntent
        )
    }

    private fun addStopAction(builder: NotificationCompat.Builder) {
        val stopVPNTunnelIntent = Intent(this, WireGuardUiService::class.java).apply {
            action = "com.tallanex.privatevpn.STOP_ACTION"
        }

        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }

        val stopVPNTunnelPendingIntent =
            PendingIntent.getService(this, NOTIFICATION_REQUEST_CODE, stopVPNTunnelIntent, flags)

        builder.addAction(R.drawable.ic_stop, getString(R.string.notification_stop), stopVPNTunnelPendingIntent)

    }

    companion object {
        private const val TAG = "WireGuardUiService"
        private const val NOTIFICATION_ID = 1871845976
        private const val NOTIFICATION_CHANNEL_ID = "com.tallanex.privatevpn.VPN_CHANNEL"
        private const val NOTIFICATION_REQUEST_CODE = 119
        /**
         * Process-wide flag that other classes can read without binding. It turns true on
         * connecting, connected or paused, and false on disconnect or a null intent.
         */
        var isRunning = AtomicBoolean(false)
        private val LOGGER: Logger = LoggerFactory.getLogger(WireGuardUiService::class.java)
    }
}
