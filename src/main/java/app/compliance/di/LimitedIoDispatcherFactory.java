/*
 * Dagger factory supplying a coroutine dispatcher for blocking I/O work that runs on the shared IO
 * pool but is capped in concurrency.
 */
package app.compliance.di;

import java.util.Objects;

import dagger.internal.Factory;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public final class LimitedIoDispatcherFactory implements Factory {

    @Override
    public Object get() {
        int dispatchersMarker = ModuleInit.defaultValue;
        int coroutineMarker = DispatcherConstants.VALUE;
        // Caps this view at two tasks running at once, however large the underlying IO pool is.
        CoroutineDispatcher dispatcher = Dispatchers.getIO().limitedParallelism(2, null);
        Objects.requireNonNull(dispatcher, "Cannot return null from a non-@Nullable @Provides method");
        return dispatcher;
    }

    public static final class InstanceHolder {
        public static final LimitedIoDispatcherFactory instance = new LimitedIoDispatcherFactory();
    }
}
