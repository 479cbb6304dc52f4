package com.tallanex.privatevpn.util

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * networkIO runs work on a small pool shared by every instance; mainThread runs it on the main
 * looper.
 */
class AppExecutors {

    fun networkIO(): Executor = NETWORK_IO

    fun mainThread(): Executor = MAIN_THREAD

    companion object {
        private val NETWORK_IO: Executor = Executors.newFixedThreadPool(3) { runnable ->
            Thread(runnable, "network-io").apply { isDaemon = true }
        }
        private val MAIN_THREAD: Executor = object : Executor {
            private val handler = Handler(Looper.getMainLooper())
            override fun execute(command: Runnable) {
                handler.post(command)
            }
        }
    }
}
