/*
 * Builds an Analytics on demand from three injected providers. get() asks the scope, dispatcher
 * and ConsentListener providers in that order and passes their results straight to the Analytics
 * constructor, so each call yields a new Analytics object.
 */
package com.a11.compliance.core.analytics;

import dagger.internal.Factory;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import app.setup.ConsentListener;

public final class AnalyticsFactory implements Factory<Analytics> {
    public final javax.inject.Provider<CoroutineScope> scopeProvider;

    public final javax.inject.Provider<CoroutineDispatcher> dispatcherProvider;

    /**
     * Supplies the ConsentListener that goes to the Analytics constructor as its third argument.
     */
    public final javax.inject.Provider<ConsentListener> configProvider;

    public AnalyticsFactory(javax.inject.Provider<CoroutineScope> scopeProvider,
                            javax.inject.Provider<CoroutineDispatcher> dispatcherProvider,
                            javax.inject.Provider<ConsentListener> configProvider) {
        this.scopeProvider = scopeProvider;
        this.dispatcherProvider = dispatcherProvider;
        this.configProvider = configProvider;
    }

    @Override
    public Analytics get() {
        return new Analytics(scopeProvider.get(), dispatcherProvider.get(), configProvider.get());
    }
}
