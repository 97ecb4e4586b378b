package app.renderer;

import dagger.internal.Factory;

import java.util.Objects;

import kotlinx.coroutines.y_2;

public final class CoroutineScopeProvider implements Factory<y_2> {

    @Override
    public y_2 get() {
        // A null scope from ScopeAccessor throws a NullPointerException instead of being handed to
        // consumers.
        y_2 coroutineScope = ScopeAccessor.getScope();
        Objects.requireNonNull(coroutineScope, "Cannot return null from a non-@Nullable @Provides method");
        return coroutineScope;
    }

    public static final class CoroutineScopeHolder {
        public static final CoroutineScopeProvider instance = new CoroutineScopeProvider();
    }
}
