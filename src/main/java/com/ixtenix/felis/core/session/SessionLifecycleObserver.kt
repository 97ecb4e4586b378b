/*
 * Lifecycle observer that tells a cold start from a hot start by a flag held in the instance.
 */
package com.ixtenix.felis.core.session

import analytics.AnalyticsEvents
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.core.analytics.AnalyticsTracker

/**
 * Follows the process lifecycle (added by FelisInitProvider): the first start of the process is
 * tracked as a cold start, every later return to the foreground as a hot start, with the current
 * time and the start of the session (its id is its start time; null while no session began).
 */
class SessionLifecycleObserver(
    private val analytics: AnalyticsTracker
) : DefaultLifecycleObserver {

    /**
     * Per instance: a new observer treats its first onStart as a cold start again.
     */
    private var started = false

    override fun onStart(owner: LifecycleOwner) {
        if (!started) {
            started = true
            // The cold-start event is built with no time or session.
            analytics.track(AnalyticsEvents.ColdStart())
        } else {
            val session = FelisCore.session
            // id is 0 before any session begins, so the isStarted check sends null instead.
            val sessionStart = if (session.isStarted()) session.id else null
            // The first argument is the current wall-clock time in epoch milliseconds.
            analytics.track(AnalyticsEvents.HotStart(System.currentTimeMillis(), sessionStart))
        }
    }
}
