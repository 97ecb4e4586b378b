/*
 * Dagger factory with no inputs whose get() hands out the immediate variant of Dispatchers.Main,
 * throwing NullPointerException with the Dagger non-null message if that variant is null.
 */
package ad.factories;

import java.util.Objects;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;

import dagger.internal.Factory;

public final class ImmediateDispatcherProvider implements Factory {
    @Override
    public Object get() {
        int dispatcherMarker = DispatcherModule.initMarker;
        int mainMarker = MainDispatcherModule.initMarker;
        CoroutineDispatcher dispatcher = Dispatchers.getDefault();
        // The immediate form of the main dispatcher is what gets returned, not the default one above.
        MainCoroutineDispatcher immediate = Dispatchers.getMain().getImmediate();
        Objects.requireNonNull(immediate, "Cannot return null from a non-@Nullable @Provides method");
        return immediate;
    }

    public static final class InstanceHolder {
        /**
         * Created when InstanceHolder is first initialized, giving callers one reusable factory
         * instead of a new one per lookup.
         */
        public static final ImmediateDispatcherProvider instance = new ImmediateDispatcherProvider();
    }
}
