/*
 * Supplies a coroutine dispatcher backed by a fixed pool of five threads, created by a
 * NamedThreadFactory that wraps the JDK default thread factory.
 */
package ad.factories

import com.ixtenix.felis.core.util.NamedThreadFactory
import dagger.internal.Factory
import java.util.concurrent.Executors
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

public class TaskExecutorFactory : Factory<ExecutorCoroutineDispatcher> {

    /**
     * Each call creates a separate thread pool, and closing the returned dispatcher shuts its
     * executor down.
     */
    override fun get(): ExecutorCoroutineDispatcher {
        val factory = Executors.defaultThreadFactory()
        val service = Executors.newFixedThreadPool(5, NamedThreadFactory("default", factory, 1))
        return service.asCoroutineDispatcher()
    }

    /**
     * Holder keeps one shared factory instance, but sharing the factory does not share pools.
     */
    public object Holder {
        @JvmField
        public val instance = TaskExecutorFactory()
    }
}
