/*
 * Moshi adapter that converts config durations to and from whole-second numbers.
 */
package com.ixtenix.inventory.navidad.o7.config

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * Config durations (cache max age, refresh interval) are whole seconds in the JSON, like the
 * other "...Secs" settings.
 */
class DurationAdapter {
    /**
     * A JSON 90 reads as 90 seconds; writing drops the fraction, so 1.5 seconds is written as 1,
     * and a null duration stays null.
     */
    @FromJson
    fun fromJson(seconds: Long): Duration? = seconds.seconds

    @ToJson
    fun toJson(value: Duration?): Long? = value?.inWholeSeconds
}
