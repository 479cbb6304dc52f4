/*
 * Checks where launching the app leads. A new user reaches the welcome screen, and an Amazon store
 * install goes straight to login. With a saved login, the splash logs in in the background and
 * then leads to VPN permission, the notification question, or Main, depending on what is already
 * granted or answered. A refused or unreachable login forgets the password and returns to login.
 */
package com.tallanex.privatevpn.splash

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import com.tallanex.privatevpn.AppTest
import com.tallanex.privatevpn.configure.ConfigureActivity
import com.tallanex.privatevpn.login.LoginActivity
import com.tallanex.privatevpn.main.MainActivity
import com.tallanex.privatevpn.notification.NotificationActivity
import com.tallanex.privatevpn.start.Screens
import com.tallanex.privatevpn.welcome.WelcomeActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService

class LaunchTest : AppTest() {

    @Test
    fun launcherActivityReachesWelcomeForNewUser() {
        // Screens.describe gives a text picture of the screen, in which the welcome screen must
        // show a "Log in" button.
        val screen = Screens.launch()

        assertTrue(screen is WelcomeActivity)
        assertTrue(Screens.describe(screen).contains("[button] Log in"))
    }

    /** Opens the launcher, waits for the splash to log in in the background, then follows on. */
    private fun launchAfterSplash(): Activity {
        val splash = Screens.open(Screens.launcherIntent())
        Screens.waitFor { splash.isFinishing }
        return Screens.follow(splash)
    }

    @Test
    fun amazonInstallGoesStraightToLogin() {
        val app = RuntimeEnvironment.getApplication()
        // The installer is set through both the deprecated setter and the shadow's install source
        // info, so either way of asking reports the Amazon store.
        @Suppress("DEPRECATION")
        app.packageManager.setInstallerPackageName(app.packageName, "com.amazon.venezia")
        shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, "com.amazon.venezia", "com.amazon.venezia")

        assertTrue(launchAfterSplash() is LoginActivity)
    }

    @Test
    fun savedLoginAsksForVpnPermissionFirst() {
        saveLogin()
        // A non-null prepare intent means VPN consent is still missing, so the configure screen
        // comes first.
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.PREPARE"))

        assertTrue(launchAfterSplash() is ConfigureActivity)
    }

    @Test
    fun savedLoginAsksAboutNotificationsUntilAnswered() {
        saveLogin()
        // With consent given and no saved notification answer, the notification question comes
        // next.
        ShadowVpnService.setPrepareResult(null)

        assertTrue(launchAfterSplash() is NotificationActivity)
    }

    @Test
    fun savedLoginWithEverythingAnsweredOpensMain() {
        saveLogin()
        // Any stored answer counts, even false, so Main opens directly.
        koin<SharedPreferences>().edit().putBoolean("show_notification", false).apply()
        ShadowVpnService.setPrepareResult(null)

        assertTrue(launchAfterSplash() is MainActivity)
    }

    @Test
    fun refusedSavedLoginForgetsPasswordAndReturnsToLogin() {
        saveLogin()
        val prefs = koin<SharedPreferences>()
        // The saved password is replaced with one the API refuses.
        prefs.edit().putString("password", "wrong-pass").apply()

        val screen = launchAfterSplash()

        assertTrue(screen is LoginActivity)
        assertFalse(prefs.contains("password"))
        // The password is forgotten, but the email stays filled in on the login screen.
        assertTrue(Screens.describe(screen).contains("[field] premium@example.com"))
    }

    @Test
    fun unreachableApisGiveUpAfterRetriesAndReturnToLogin() {
        saveLogin()
        // With both APIs stopped, the splash gives up and returns to login, forgetting the
        // password as for a refusal.
        server.stopApi()
        server.stopBackupApi()

        val screen = launchAfterSplash()

        assertTrue(screen is LoginActivity)
        assertFalse(koin<SharedPreferences>().contains("password"))
    }
}
