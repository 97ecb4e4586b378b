/*
 * Declares the executor contract only, with scope exposing the coroutine scope an implementation
 * works in. executeTask takes a nullable callback, timeout and service context, so a caller may
 * leave out any of them.
 */
package com.ixtenix.inventory.navidad.core.common

import java.util.concurrent.Callable
import kotlinx.coroutines.CoroutineScope

/**
 * Runs the SDK's work: plain runnables, runnables in order, runnables on the main thread, and
 * callables with an optional timeout whose outcome goes to a completion listener.
 */
interface TaskExecutorService {
    val scope: CoroutineScope

    fun execute(runnable: Runnable)

    /** Runs [runnable] at once on the calling thread (a pause must take effect before it returns). */
    fun executeNow(runnable: Runnable)

    fun checkMainThread()

    fun executeOnMainThread(runnable: Runnable)

    fun <T> executeTask(
        callable: Callable<T>,
        callback: AdSelectorCompletionListener<T>?,
        timeoutMs: Long?,
        serviceContext: ServiceContext?
    )

    fun enqueue(runnable: Runnable)
}
