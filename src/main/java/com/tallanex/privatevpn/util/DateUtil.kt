package com.tallanex.privatevpn.util

import java.util.Locale
import java.util.concurrent.TimeUnit

object DateUtil {

    /**
     * Milliseconds as "mm:ss", e.g. 299000 gives "04:59". Minutes go past 59 for an hour or more.
     */
    @JvmStatic
    fun formatNotificationTimerCountDown(millis: Long): String {
        val totalSeconds = TimeUnit.MILLISECONDS.toSeconds(maxOf(0L, millis))
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60)
    }
}
