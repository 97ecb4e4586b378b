/*
 * An ExecutorCoroutineDispatcher that owns a CoroutineScheduler built from its four constructor
 * values. Dispatch, yield and executor all go to that one scheduler, and close shuts it down.
 */
package dispatch

import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.scheduling.CoroutineScheduler
import java.util.concurrent.Executor
import kotlin.coroutines.CoroutineContext

public open class SchedulerDispatcher(
    val corePoolSize: Int = FullScreenAds2.CORE_POOL_SIZE,
    val maxPoolSize: Int = FullScreenAds2.MAX_POOL_SIZE,
    val idleWorkerKeepAlive: Long = FullScreenAds2.IDLE_WORKER_KEEP_ALIVE,
    val schedulerName: String = "CoroutineScheduler"
) : ExecutorCoroutineDispatcher() {

    /**
     * Created at construction. Because it is a var read on each call, assigning a new scheduler
     * redirects all later dispatches.
     */
    var scheduler = CoroutineScheduler(corePoolSize, maxPoolSize, idleWorkerKeepAlive, schedulerName)

    override val executor: Executor
        get() = scheduler

    override fun dispatch(context: CoroutineContext, block: Runnable) =
        scheduler.dispatch(block)

    /**
     * tailDispatch = true passes the block to the scheduler as a yielded tail dispatch.
     */
    override fun dispatchYield(context: CoroutineContext, block: Runnable) =
        scheduler.dispatch(block, tailDispatch = true)

    override fun close() {
        scheduler.close()
    }
}
