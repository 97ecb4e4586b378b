/*
 * Times steps with SystemClock.elapsedRealtime, which counts through deep sleep and ignores
 * wall-clock changes. Every value goes to a debug log and to error-report metadata keyed by its
 * name, replacing the previous value under that name. Timed steps come from track, or from
 * markStart and markEnd through a shared map of pending starts.
 */
package com.ixtenix.felis.core.performance

import android.os.SystemClock
import app.functions.Supplier
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Logs each duration and metric and attaches the latest value of each to the error reports, in
 * the "performance" section, so a crash report shows how long the app's steps took.
 */
class PerformanceTrackerImpl : PerformanceTracker {

    private val logger: Logger = LoggerFactory.getLogger("Performance")

    override fun <T> track(name: String, block: Supplier<T>): T {
        val start = SystemClock.elapsedRealtime()
        try {
            return block()
        } finally {
            // In finally, so a block that throws still has its time recorded.
            record(name, SystemClock.elapsedRealtime() - start)
        }
    }

    override fun record(name: String, duration: Long) {
        logger.debug("{} took {} ms", name, duration)
        // Durations and metrics share one section, so a metric given a step's name overwrites that
        // step's duration.
        FelisErrorReporting.addMetadata(SECTION, name, duration)
    }

    override fun trackMetric(name: String, value: Long) {
        logger.debug("{} = {}", name, value)
        FelisErrorReporting.addMetadata(SECTION, name, value)
    }

    /**
     * Pending starts by step name; a concurrent map lets marks from different threads share it. A
     * second markStart before markEnd replaces the first start.
     */
    private val startTimes = java.util.concurrent.ConcurrentHashMap<String, Long>()

    override fun markStart(name: String) {
        startTimes[name] = SystemClock.elapsedRealtime()
    }

    override fun markEnd(name: String) {
        // remove makes each start count once, so a second markEnd records nothing. For example, a
        // start at 1000 ms and an end at 1250 ms records 250.
        startTimes.remove(name)?.let { start -> record(name, SystemClock.elapsedRealtime() - start) }
    }

    private companion object {
        const val SECTION = "performance"
    }
}
