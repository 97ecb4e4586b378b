/*
 * Wraps another adapter filter and times its shouldFilter calls during a window after startup,
 * keeping a call count and a running average per filter type in process-wide state. After the
 * window ends, the first call sends those stats to the performance tracker once, and every call
 * simply delegates. All instances share the companion's start time, stats and report flag, so the
 * window is measured from when the companion is first loaded, not from when each wrapper is
 * created.
 */
package app.filter

import android.os.SystemClock
import adapter.settings.AdapterSettings
import com.ixtenix.felis.core.performance.PerformanceTracker
import com.ixtenix.inventory.navidad.core.common.AdapterFilters
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.roundToLong
import kotlin.time.DurationUnit
import kotlin.time.TimeSource
import kotlin.time.toDuration

class TimedAdapterFilter(
    private val delegate: AdapterFilter,
    private val performanceTracker: PerformanceTracker
) : AdapterFilter {

    companion object {
        private val TIMEOUT = 30.toDuration(DurationUnit.SECONDS)
        /**
         * Fixed when the companion is first initialized, not per instance.
         */
        private val startTime = SystemClock.elapsedRealtime().toDuration(DurationUnit.MILLISECONDS)

        /**
         * Keyed by filter type name; the AtomicLong stores a Double's raw bits, not a sum.
         */
        private val filterStats = ConcurrentHashMap<String, Pair<AtomicInteger, AtomicLong>>()
        private val reportSent = AtomicBoolean(false)

        private fun reportEvent(performanceTracker: PerformanceTracker) {
            // compareAndSet lets exactly one caller send the metrics, even under concurrent calls.
            if (reportSent.compareAndSet(false, true)) {
                filterStats.forEach { (filterName, stats) ->
                    val (count, total) = stats
                    performanceTracker.trackMetric("Filter[$filterName]Count", count.get().toLong())
                    // total holds the bits of the running average in milliseconds, so this is sent
                    // as the average rounded to whole milliseconds.
                    performanceTracker.trackMetric("Filter[$filterName]Avg", Double.fromBits(total.get()).roundToLong())
                }
            }
        }
    }

    override fun getFilterType(): AdapterFilters = delegate.filterType

    override fun shouldFilter(adapterFilterContext: AdapterSettings): Boolean {
        // Timings are only collected during the first TIMEOUT after start; afterwards they are reported once
        if (reportSent.get() || ((SystemClock.elapsedRealtime().toDuration(DurationUnit.MILLISECONDS) - startTime) > TIMEOUT)) {
            reportEvent(performanceTracker)
            return delegate.shouldFilter(adapterFilterContext)
        }

        val startMark = TimeSource.Monotonic.markNow()
        // If the delegate throws, nothing is recorded for that call.
        val result = delegate.shouldFilter(adapterFilterContext)
        val elapsedTime = startMark.elapsedNow()

        val filterName = delegate.filterType.name
        val (count, total) = filterStats.getOrPut(filterName) { AtomicInteger(0) to AtomicLong(0) }
        // Locking on the shared AtomicLong makes the count increment and the average update a
        // single step per filter name, so concurrent samples are not lost.
        synchronized(total) {
            val n = count.incrementAndGet()
            // Running average of the delegate's filter time in milliseconds
            val average = Double.fromBits(total.get())
            // Example: average 10, n = 3, sample 16 ms gives (16 - 10) / 3 + 10 = 12, kept as a
            // Double.
            total.set(((elapsedTime.toDouble(DurationUnit.MILLISECONDS) - average) / n + average).toRawBits())
        }

        return result
    }

    override fun getFilterName(): String? = delegate.filterName
}
