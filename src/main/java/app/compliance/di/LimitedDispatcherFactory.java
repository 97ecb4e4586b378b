/*
 * Dagger factory supplying a coroutine dispatcher built on the shared default pool but capped in
 * concurrency. The constant holder fields are read before the dispatcher is built.
 */
package app.compliance.di;

import java.util.Objects;

import dagger.internal.Factory;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public final class LimitedDispatcherFactory implements Factory {

    @Override
    public Object get() {
        int dispatchersMarker = ModuleInit.defaultValue;
        int coroutineMarker = DispatcherConstants.VALUE;
        // Allows at most four tasks from this view to run at the same time on the default pool.
        CoroutineDispatcher dispatcher = Dispatchers.getDefault().limitedParallelism(4, null);
        Objects.requireNonNull(dispatcher, "Cannot return null from a non-@Nullable @Provides method");
        return dispatcher;
    }

    public static final class InstanceHolder {
        public static final LimitedDispatcherFactory instance = new LimitedDispatcherFactory();
    }
}
