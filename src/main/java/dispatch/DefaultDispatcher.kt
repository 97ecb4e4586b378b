/*
 * A single process-wide SchedulerDispatcher built from the FullScreenAds2 pool constants. Closing
 * it is refused, and a parallelism request is served by the dispatcher itself once it reaches the
 * core pool size.
 */
package dispatch

import app.util.AppHelper
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Default dispatcher backed by its own [CoroutineScheduler]; it cannot be closed.
 */
public object DefaultDispatcher : SchedulerDispatcher(
    FullScreenAds2.CORE_POOL_SIZE, FullScreenAds2.MAX_POOL_SIZE, FullScreenAds2.IDLE_WORKER_KEEP_ALIVE, FullScreenAds2.SCHEDULER_NAME
) {
    override fun close() {
        throw UnsupportedOperationException("Dispatchers.Default cannot be closed")
    }

    override fun limitedParallelism(parallelism: Int): CoroutineDispatcher {
        AppHelper.checkParallelism(parallelism)
        // A request at or above the core pool size gets this dispatcher back unwrapped. Below
        // that, the base class returns a limited view over it.
        if (parallelism >= FullScreenAds2.CORE_POOL_SIZE) return this // fast path by default
        return super.limitedParallelism(parallelism)
    }

    override fun toString(): String = "Dispatchers.Default"
}
