package com.tallanex.privatevpn.vpn.controller

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * Counts a pause down on the main looper, ticking once a second, and calls onFinish when it is
 * over. It may be started and stopped from any thread; the listener is always called on the main
 * thread.
 */
class PauseTimer(private val listener: PauseTimerListener) {

    interface PauseTimerListener {
        fun onTick(millisUntilFinished: Long)
        fun onFinish()
    }

    private val handler = Handler(Looper.getMainLooper())

    @Volatile
    private var endTime = 0L

    @Volatile
    private var running = false

    /** What is left of the running pause, 0 when no pause runs. */
    val millisUntilFinished: Long
        get() = if (running) maxOf(0L, endTime - SystemClock.elapsedRealtime()) else 0L

    private val tick = object : Runnable {
        override fun run() {
            if (!running) return
            val left = endTime - SystemClock.elapsedRealtime()
            if (left <= 0L) {
                running = false
                listener.onFinish()
            } else {
                listener.onTick(left)
                // The last step is shorter, so onFinish comes when the pause is over.
                handler.postDelayed(this, minOf(left, TICK_MILLIS))
            }
        }
    }

    /** Starts a countdown of the given milliseconds, replacing any running one. */
    fun startTimer(millis: Long) {
        handler.removeCallbacks(tick)
        endTime = SystemClock.elapsedRealtime() + millis
        running = true
        handler.post(tick)
    }

    fun stopTimer() {
        running = false
        handler.removeCallbacks(tick)
    }

    companion object {
        private const val TICK_MILLIS = 1000L
    }
}
