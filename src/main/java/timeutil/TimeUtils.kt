/*
 * Stateless millisecond helpers that neither clamp nor validate their inputs.
 */
package timeutil

import java.util.concurrent.TimeUnit

/** Time arithmetic for the anti-addiction play intervals (epoch milliseconds). */
object TimeUtils {

    /** An hour of the day as the config gives it ("8", "21", or "8:30") as a duration in ms. */
    fun hoursToDuration(hour: String): Long {
        // Hours, then optional minutes: "8:30" gives 8·3,600,000 + 30·60,000 = 30,600,000 ms; a
        // blank or non-numeric part throws NumberFormatException, and parts after the second are
        // ignored.
        val parts = hour.trim().split(":")
        return TimeUnit.HOURS.toMillis(parts[0].toLong()) +
            (parts.getOrNull(1)?.let { TimeUnit.MINUTES.toMillis(it.toLong()) } ?: 0L)
    }

    fun plusDuration(date: Long, duration: Long): Long = date + duration
}
