/*
 * Dagger factory that creates a new LifecycleObserver on each get() call, handing it the task
 * executor from its single provider.
 */
package ad.factories

import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.storage.observers.LifecycleObserver
import javax.inject.Provider

class LifecycleObserverFactory(
    private val taskExecutorServiceProvider: Provider<TaskExecutorService>,
) : dagger.internal.Factory<Any> {

    override fun get(): Any = LifecycleObserver(
        taskExecutorService = taskExecutorServiceProvider.get(),
    )
}
