/*
 * Both methods just forward the runnable to the TaskExecutorService given at construction, adding
 * no queuing or error handling of their own.
 */
package com.ixtenix.inventory.navidad.adapters.rtb

import com.ixtenix.inventory.navidad.core.common.TaskExecutorService

/**
 * How the RTB renderer adapters move a load between threads: [postStart] runs a step off the main
 * thread (the bid request blocks), [postCallback] hands the next step back to the main thread,
 * where the renderer and the adapter's event dispatcher are used.
 */
class RtbTaskPoster(private val taskExecutorService: TaskExecutorService) {

    fun postStart(runnable: Runnable) {
        taskExecutorService.execute(runnable)
    }

    fun postCallback(runnable: Runnable) {
        taskExecutorService.executeOnMainThread(runnable)
    }
}
