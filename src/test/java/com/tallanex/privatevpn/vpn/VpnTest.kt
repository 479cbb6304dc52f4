/*
 * Base for the screen-level VPN tests. Before each test, the process-wide Shadowsocks and
 * WireGuard state is reset. openMain must come first: it saves a login, writes the given
 * preferences, re-reads the protocol and opens MainActivity. The Activity extensions read the
 * state from the visible button, press views, connect by granting the VPN permission and read
 * text. idle advances the main looper clock in whole seconds.
 */
package com.tallanex.privatevpn.vpn

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.SharedPreferences
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.github.shadowsocks.ShadowsocksService
import com.tallanex.privatevpn.AppTest
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.main.MainActivity
import com.tallanex.privatevpn.prefs.ProfileStorage
import com.tallanex.privatevpn.start.Screens
import com.wireguard.android.backend.WireGuardUiService
import java.time.Duration
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** MainActivity after a saved login, with the stand-ins' process-wide state reset. */
abstract class VpnTest : AppTest() {

    protected val app: Application get() = RuntimeEnvironment.getApplication()

    /**
     * Runs before every test, because this state lives in static fields and would otherwise carry
     * over from the previous test.
     */
    @Before
    fun resetStandIns() {
        ShadowsocksService.stopService()
        ShadowsocksService.setCurrentProfile(null)
        WireGuardUiService.isRunning.set(false)
    }

    /** Saves a login and the given preferences (as Settings leaves them), then opens MainActivity. */
    protected fun openMain(vararg prefs: Pair<String, Any>): Activity {
        saveLogin()
        val editor = koin<SharedPreferences>().edit()
        // Booleans are stored as booleans and any other value as its string: "ipv6_leak" to true
        // uses putBoolean, and "stealth_port" to "8388" stores the string "8388".
        prefs.forEach { (key, value) -> if (value is Boolean) editor.putBoolean(key, value) else editor.putString(key, "$value") }
        editor.commit()
        // Re-initialised after the commit, so the controller sees the protocol just written.
        koin<ProtocolController>().init()
        return Screens.open(Intent(app, MainActivity::class.java))
    }

    /** The state MainActivity shows, by its visible button. */
    protected fun Activity.state(): String = mapOf(
        R.id.disconnected_button to "not connected", R.id.connecting_button to "connecting",
        R.id.connected_button to "connected", R.id.disconnecting_button to "disconnecting"
    ).filterKeys { findViewById<View>(it).visibility == View.VISIBLE }.values.joinToString()

    protected fun Activity.press(id: Int) = findViewById<View>(id).performClick()

    /** Presses connect and grants the VPN permission that the app asks for. */
    protected fun Activity.connect() {
        press(R.id.disconnected_button)
        // Takes the permission request the app started; if the app started none, this is null and
        // the next line fails.
        val ask = shadowOf(this).nextStartedActivityForResult
        shadowOf(this).receiveResult(ask.intent, Activity.RESULT_OK, null)
    }

    protected fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The !! makes a test fail at once when no profile was stored.
     */
    protected fun profile() = ProfileStorage.readProfile(app)!!

    /**
     * idle() with 0 runs only the tasks already due; idle(n) moves the clock n seconds and runs
     * the delayed tasks that fall due.
     */
    protected fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
}
