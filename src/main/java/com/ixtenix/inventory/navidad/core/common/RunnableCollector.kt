/*
 * Runs each emitted runnable to completion in the executor's scope, swallowing its exceptions,
 * before the flow delivers the next.
 */
package com.ixtenix.inventory.navidad.core.common

import kotlinx.coroutines.async
import kotlinx.coroutines.flow.FlowCollector

internal class RunnableCollector(val executor: CoroutinesTaskExecutor) : FlowCollector<Runnable> {
    override suspend fun emit(value: Runnable) {
        executor.scope.async { runCatching { value.run() } }.await()
    }
}
