package com.tallanex.privatevpn.splash

import com.tallanex.privatevpn.AppTest
import com.tallanex.privatevpn.start.Screens
import com.tallanex.privatevpn.welcome.WelcomeActivity
import org.junit.Assert.assertTrue
import org.junit.Test

class LaunchTest : AppTest() {

    @Test
    fun launcherActivityReachesWelcomeForNewUser() {
        val screen = Screens.launch()

        assertTrue(screen is WelcomeActivity)
        assertTrue(Screens.describe(screen).contains("[button] Log in"))
    }
}
