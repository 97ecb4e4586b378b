/*
 * Runs work on a coroutine scope. execute and executeTask each launch a callable as its own
 * coroutine, optionally bounded by a timeout and reported to a listener. enqueue feeds an
 * unbounded channel that one collector coroutine, started at construction, drains.
 * executeOnMainThread hands runnables to the given dispatcher.
 */
package com.ixtenix.inventory.navidad.core.common

import android.os.Looper
import app.logging.LoggerProvider
import java.util.concurrent.Callable
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.consumeAsFlow

internal class CoroutinesTaskExecutor(
    override val scope: CoroutineScope,
    val mainDispatcher: CoroutineDispatcher
) : TaskExecutorService {

    // Runnables passed to enqueue are run one after another, in order
    private val taskChannel = Channel<Runnable>(Channel.UNLIMITED)

    /**
     * The collector starts once, at construction, and lives as long as scope. collect awaits each
     * emit before taking the next item.
     */
    init {
        scope.launch {
            taskChannel.consumeAsFlow()
                .collect(RunnableCollector(this@CoroutinesTaskExecutor))
        }
    }

    /**
     * With a null timeout the callable runs directly. Otherwise runInterruptible lets withTimeout
     * interrupt a blocking call, which then surfaces as TimeoutCancellationException; for example,
     * timeoutMs = 500 aborts after half a second.
     */
    private suspend fun <T> callWithTimeout(callable: Callable<T>, timeoutMs: Long?): T {
        return if (timeoutMs == null) {
            callable.call()
        } else {
            withTimeout(timeoutMs) { runInterruptible { callable.call() } }
        }
    }

    override fun execute(runnable: Runnable) {
        // With no listener, both the result and any exception are discarded.
        executeTask(RunnableCallable(runnable), null, null, null)
    }

    override fun executeNow(runnable: Runnable) {
        // As with execute, an exception from the runnable is dropped.
        runCatching { runnable.run() }
    }

    override fun checkMainThread() {
        check(Looper.getMainLooper().isCurrentThread) { "Not running on UI thread" }
    }

    override fun executeOnMainThread(runnable: Runnable) {
        // Returns at once, and the runnable runs later inside scope.
        scope.launch(mainDispatcher) {
            runnable.run()
        }
    }

    override fun <T> executeTask(
        callable: Callable<T>,
        callback: AdSelectorCompletionListener<T>?,
        timeoutMs: Long?,
        serviceContext: ServiceContext?
    ) {
        scope.launch {
            runCatching { callWithTimeout(callable, timeoutMs) }
                .onSuccess { callback?.onComplete(it, serviceContext) }
                .onFailure {
                    // Only timeouts reach onTimeout; every other failure goes to onError.
                    if (it is TimeoutCancellationException) {
                        callback?.onTimeout(serviceContext)
                    } else {
                        callback?.onError(it, serviceContext)
                    }
                }
        }
    }

    override fun enqueue(runnable: Runnable) {
        // With unlimited capacity, trySend fails only if the channel is closed or cancelled.
        if (taskChannel.trySend(runnable).exceptionOrNull() != null) {
            LoggerProvider.getLogger()
        }
    }
}
