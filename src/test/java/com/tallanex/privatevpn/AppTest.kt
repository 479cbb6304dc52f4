package com.tallanex.privatevpn

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.tallanex.privatevpn.account.UserAccountService
import com.tallanex.privatevpn.api.ApiSwitcherService
import com.tallanex.privatevpn.servers.ServerListService
import com.tallanex.privatevpn.start.Screens
import com.tallanex.privatevpn.stubs.StandInServer
import de.blinkt.openvpn.core.VPNLaunchHelper
import kotlinx.coroutines.runBlocking
import okhttp3.Credentials
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.util.ReflectionHelpers

/**
 * The app as VPNApplication and Koin join it, pointed at the stand-in server. Robolectric makes a
 * new VPNApplication for each test, which starts Koin again, so Koin stops after each.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    protected lateinit var server: StandInServer

    @Before
    fun startServer() {
        server = Screens.startServer()
    }

    protected inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    /** A user who logged in before: saved credentials, account and server list, as Login leaves them. */
    protected fun saveLogin(email: String = "premium@example.com", password: String = "premium-pass") = runBlocking {
        val login = Credentials.basic(email, password)
        val api = koin<ApiSwitcherService>()
        koin<SharedPreferences>().edit().putString("email", email).putString("password", password).apply()
        koin<UserAccountService>().saveAndUpdateAccount(api.getAccount(login, 0))
        koin<ServerListService>().saveServerListAndUpdateCachedList(api.getServers(login, 0))
    }

    /** Picks Settings in Main's menu and returns the request that starts it. */
    protected fun Activity.settingsFromMenu(): Intent {
        findViewById<View>(R.id.menu_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        ReflectionHelpers.callInstanceMethod<Boolean>(ShadowPopupMenu.getLatestPopupMenu().menu.getItem(1), "invoke")
        return shadowOf(this).nextStartedActivityForResult.intent
    }

    /** Opens a Settings row's list and picks one of its items. */
    protected fun Activity.choose(rowId: Int, item: Int) {
        findViewById<View>(rowId).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, item, item.toLong())
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun stopAll() {
        server.stop()
        // The OpenVPN stand-in's state is static: a tunnel left up would be seen by the next test.
        VPNLaunchHelper.stopOpenVpn(RuntimeEnvironment.getApplication())
        stopKoin()
    }
}
