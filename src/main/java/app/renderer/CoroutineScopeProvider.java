/*
 * Dagger factory that hands out the scope from ScopeAccessor.getScope(), throwing
 * NullPointerException when it is null; the holder keeps one shared instance.
 */
package app.renderer;

import dagger.internal.Factory;

import java.util.Objects;

import kotlinx.coroutines.CoroutineScope;

public final class CoroutineScopeProvider implements Factory<CoroutineScope> {

    @Override
    public CoroutineScope get() {
        CoroutineScope coroutineScope = ScopeAccessor.getScope();
        Objects.requireNonNull(coroutineScope, "Cannot return null from a non-@Nullable @Provides method");
        return coroutineScope;
    }

    public static final class CoroutineScopeHolder {
        public static final CoroutineScopeProvider instance = new CoroutineScopeProvider();
    }
}
