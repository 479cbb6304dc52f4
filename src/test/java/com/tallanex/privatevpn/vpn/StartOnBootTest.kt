/*
 * Checks the boot broadcast. It posts nothing while start on boot is off. Once enabled, it posts
 * notification 100 titled "Tap to connect VPN!". Opening that notification and granting the VPN
 * permission finishes the launched screen and connects.
 */
package com.tallanex.privatevpn.vpn

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.prefs.Settings
import com.tallanex.privatevpn.start.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class StartOnBootTest : VpnTest() {

    @Test
    fun bootPostsTapToConnectNotificationWhenEnabledAndTappingItConnectsTheLastProfile() {
        val main = openMain()
        // One connect and disconnect first leave a last profile for the boot notification to
        // connect with.
        main.connect()
        idle()
        main.press(R.id.connected_button)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        idle()
        // Start on boot is still off here, so the same boot broadcast posts no notification.
        assertNull(notifications.getNotification(100))

        koin<Settings>().enableStartOnBoot(true)
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        idle()
        val notification = notifications.getNotification(100)
        assertEquals("Tap to connect VPN!", notification.extras.getString(Notification.EXTRA_TITLE))

        // Opens the intent stored in the notification's content PendingIntent as the activity a
        // tap would start.
        val launch = Screens.open(shadowOf(notification.contentIntent).savedIntent)
        shadowOf(launch).receiveResult(shadowOf(launch).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        idle()
        assertTrue(launch.isFinishing)
        assertEquals("connected", main.state())
    }
}
