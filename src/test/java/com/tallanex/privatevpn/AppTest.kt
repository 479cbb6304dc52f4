package com.tallanex.privatevpn

import com.tallanex.privatevpn.start.Screens
import com.tallanex.privatevpn.stubs.StandInServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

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

    @After
    fun stopAll() {
        server.stop()
        stopKoin()
    }
}
