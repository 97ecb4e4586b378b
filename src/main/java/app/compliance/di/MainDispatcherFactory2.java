/*
 * Dagger factory that supplies the coroutine main dispatcher taken from the main-dispatcher
 * loader. It reads the default dispatcher and two constant holders before returning it.
 */
package app.compliance.di;

import java.util.Objects;

import dagger.internal.Factory;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.internal.MainDispatcherLoader;

public final class MainDispatcherFactory2 implements Factory {

    @Override
    public Object get() {
        int dispatchersMarker = ModuleInit.defaultValue;
        int coroutineMarker = DispatcherConstants.VALUE;
        CoroutineDispatcher dispatcher = Dispatchers.getDefault();
        MainCoroutineDispatcher mainDispatcher = MainDispatcherLoader.dispatcher;
        // The returned object is the loader's main dispatcher, not the default one fetched above.
        // A null value fails here with a NullPointerException carrying this message.
        Objects.requireNonNull(mainDispatcher, "Cannot return null from a non-@Nullable @Provides method");
        return mainDispatcher;
    }

    public static final class InstanceHolder {
        public static final MainDispatcherFactory2 instance = new MainDispatcherFactory2();
    }
}
