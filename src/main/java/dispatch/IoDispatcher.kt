/*
 * Owns no threads. Every block goes to DefaultDispatcher's scheduler tagged with
 * BLOCKING_TASK_CONTEXT, and yields are dispatched as tail dispatches.
 */
package dispatch

import app.util.AppHelper
import kotlinx.coroutines.CoroutineDispatcher
import kotlin.coroutines.CoroutineContext

/**
 * Dispatches blocking work onto the scheduler of [DefaultDispatcher].
 */
public object IoDispatcher : CoroutineDispatcher() {

    /**
     * Reads DefaultDispatcher.scheduler on each call, so replacing that scheduler also redirects
     * this dispatcher's work.
     */
    override fun dispatch(context: CoroutineContext, block: Runnable) =
        DefaultDispatcher.scheduler.dispatch(block, FullScreenAds2.BLOCKING_TASK_CONTEXT, false)

    override fun dispatchYield(context: CoroutineContext, block: Runnable) =
        DefaultDispatcher.scheduler.dispatch(block, FullScreenAds2.BLOCKING_TASK_CONTEXT, true)

    override fun limitedParallelism(parallelism: Int): CoroutineDispatcher {
        AppHelper.checkParallelism(parallelism)
        // The threshold here is MAX_POOL_SIZE, not the core size that the default dispatcher uses.
        if (parallelism >= FullScreenAds2.MAX_POOL_SIZE) return this // fast path by default
        return super.limitedParallelism(parallelism) // slow path
    }

}
