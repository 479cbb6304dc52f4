/*
 * Tests that the log screen shows only what the last connection wrote, and that its copy button
 * copies it. VpnTest's helpers drive Main and the tunnel.
 */
package com.tallanex.privatevpn.logging

import android.content.ClipboardManager
import android.content.Intent
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.servers.ServerListService
import com.tallanex.privatevpn.start.Screens
import com.tallanex.privatevpn.vpn.VpnTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class LogActivityTest : VpnTest() {

    @Test
    fun showsAndCopiesWhatTheLastConnectionWrote() {
        val main = openMain()
        main.connect()
        idle()
        // Disconnects, then picks another server, so the second connection goes to a different
        // address.
        main.press(R.id.connected_button)
        koin<ServerListService>().setServerName("Germany - Frankfurt")
        main.connect()
        idle()

        val log = Screens.open(Intent(app, LogActivity::class.java))
        val text = log.text(R.id.log_text)
        assertTrue(text, text.contains("connected to 127.0.0.3:1194/udp"))
        assertFalse(text, text.contains("127.0.0.1:1194"))

        log.press(R.id.copy_log_button)
        val clip = app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString()
        // Checked with startsWith rather than equals, so the copied text may carry more after the
        // shown log.
        assertTrue(clip.startsWith(text))
        assertEquals(app.getString(R.string.log_copied), ShadowToast.getTextOfLatestToast())
    }
}
