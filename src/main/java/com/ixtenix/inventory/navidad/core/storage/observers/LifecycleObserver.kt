/*
 * Relays lifecycle actions to a listener through a MutableSharedFlow on the executor's scope, with
 * each emit and collect running in its own coroutine. With no replay, any action emitted before
 * observe has subscribed is lost.
 */
package com.ixtenix.inventory.navidad.core.storage.observers

import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class LifecycleObserver(
    private val taskExecutorService: TaskExecutorService
) {
    private val actionFlow = MutableSharedFlow<AdObserverActions>()

    fun observe(onEvent: (AdObserverActions) -> Unit) {
        taskExecutorService.scope.launch {
            actionFlow.collectLatest {
                onEvent(it)
            }
        }
    }

    fun updateLifecycle(state: AdObserverActions) {
        taskExecutorService.scope.launch {
            actionFlow.emit(state)
        }
    }
}
