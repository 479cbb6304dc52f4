/*
 * Posts test flag changes as LiveEvent values, usable from background threads.
 */
package com.tallanex.privatevpn.util

import com.hadilq.liveevent.LiveEvent

class LiveUpdates {
    val testUpdates = LiveEvent<Boolean>()

    fun onTestUpdated(test: Boolean) {
        testUpdates.postValue(test)
    }
}
