package com.a11.compliance.core.analytics;

import dagger.internal.Factory;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.y_2;
import app.setup.ConsentListener;

public final class AnalyticsFactory implements Factory<Analytics> {
    public final u9.a_2<y_2> scopeProvider;

    public final u9.a_2<CoroutineDispatcher> dispatcherProvider;

    public final u9.a_2<ConsentListener> configProvider;

    public AnalyticsFactory(u9.a_2<y_2> scopeProvider,
                            u9.a_2<CoroutineDispatcher> dispatcherProvider,
                            u9.a_2<ConsentListener> configProvider) {
        this.scopeProvider = scopeProvider;
        this.dispatcherProvider = dispatcherProvider;
        this.configProvider = configProvider;
    }

    /**
     * Builds a new Analytics on every call and asks each provider once, in constructor argument
     * order.
     */
    @Override
    public Analytics get() {
        return new Analytics(scopeProvider.get(), dispatcherProvider.get(), configProvider.get());
    }
}
