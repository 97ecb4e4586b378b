/*
 * Accumulates time measured with SystemClock.elapsedRealtime: construction and start record a
 * start time, and each stop adds the time since then to elapsedTime, the only property written to
 * JSON.
 */
package com.ixtenix.felis.videogallery.core.tracker.model

import android.os.SystemClock
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class Tracker(
    elapsedTime: Long = 0L,
) {
    @Json(name = "elapsedTime")
    var elapsedTime: Long = elapsedTime

    @Transient
    var startTime: Long = SystemClock.elapsedRealtime()

    fun start() {
        startTime = SystemClock.elapsedRealtime()
    }

    fun stop() {
        elapsedTime += SystemClock.elapsedRealtime() - startTime
    }

    override fun toString(): String {
        return buildString {
            append("elapsedTime=")
            append(elapsedTime)
        }
    }
}
