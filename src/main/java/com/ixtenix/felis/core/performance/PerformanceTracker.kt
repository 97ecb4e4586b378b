/*
 * Interface for timing steps and recording metrics. trace has a default built on markStart and
 * markEnd, so an implementation provides only the marks and the records.
 */
package com.ixtenix.felis.core.performance

import app.functions.Supplier

/**
 * Measures how long named steps of the app take and keeps named metrics.
 */
interface PerformanceTracker {

    /** Runs [block], records its duration in milliseconds under [name] and returns its result. */
    fun <T> track(name: String, block: Supplier<T>): T

    /** Records a [duration] in milliseconds under [name]. */
    fun record(name: String, duration: Long)

    /** Records a metric [value] under [name]. */
    fun trackMetric(name: String, value: Long)

    /** Starts timing the step [name]; [markEnd] records its duration. */
    fun markStart(name: String)

    /** Records the time since [markStart] of [name]; nothing when the step was not started. */
    fun markEnd(name: String)

    /** Runs [block] between [markStart] and [markEnd] of [name] and returns its result. */
    fun <T> trace(name: String, block: () -> T): T {
        // The start is marked before the try, so markEnd always has a matching start.
        markStart(name)
        try {
            return block()
        } finally {
            // Runs in finally, so the duration is recorded even when block throws, and the
            // exception still propagates.
            markEnd(name)
        }
    }
}
