package ad.factories;

import java.util.Objects;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.i0_2;
import kotlinx.coroutines.internal.q_2;

import dagger.internal.Factory;

public final class ImmediateDispatcherProvider implements Factory {
    @Override
    public Object get() {
        int dispatcherMarker = DispatcherModule.initMarker;
        int mainMarker = MainDispatcherModule.initMarker;
        CoroutineDispatcher dispatcher = i0_2.a;
        // The immediate form of q_2.a is what gets returned, not i0_2.a from the line above.
        MainCoroutineDispatcher immediate = q_2.a.getImmediate();
        // A null immediate dispatcher throws here instead of being injected into a non-nullable
        // dependency.
        Objects.requireNonNull(immediate, "Cannot return null from a non-@Nullable @Provides method");
        return immediate;
    }

    public static final class InstanceHolder {
        public static final ImmediateDispatcherProvider instance = new ImmediateDispatcherProvider();
    }
}
