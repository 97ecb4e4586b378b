/*
 * Holds window timestamps and computes an offset against windowEnd.
 */
package com.ixtenix.felis.ads

class TimeWindow {

    @JvmField
    var firstTimestamp: Long = 0L

    @JvmField
    var lastTimestamp: Long = 0L

    @JvmField
    var interval: Long = 0L

    @JvmField
    var windowEnd: Long = 0L

    /**
     * Example: with windowEnd 100 and threshold 120, value 50 gives 20, but value 0 or 100 gives
     * 0.
     */
    fun computeOffset(value: Long, threshold: Long): Long {
        val isInWindow = if (value >= 1) value < windowEnd else false
        return if (isInWindow) threshold - windowEnd else 0L
    }
}
