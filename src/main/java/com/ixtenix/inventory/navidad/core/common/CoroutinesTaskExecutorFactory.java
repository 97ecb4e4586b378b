/*
 * Asks both Dagger providers again on every get(), so each executor gets whatever scope and
 * dispatcher they return at that moment.
 */
package com.ixtenix.inventory.navidad.core.common;

import dagger.internal.Factory;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

/**
 * Builds the SDK's task executor over the component's coroutine scope, posting main-thread work
 * to the given dispatcher. Each get() builds a new executor.
 */
public final class CoroutinesTaskExecutorFactory implements Factory<CoroutinesTaskExecutor> {
    public final Provider<CoroutineScope> scopeProvider;
    /**
     * The wildcard lets a provider of any CoroutineDispatcher subtype be injected.
     */
    public final Provider<? extends CoroutineDispatcher> mainDispatcherProvider;

    public CoroutinesTaskExecutorFactory(Provider<CoroutineScope> scopeProvider,
                                         Provider<? extends CoroutineDispatcher> mainDispatcherProvider) {
        this.scopeProvider = scopeProvider;
        this.mainDispatcherProvider = mainDispatcherProvider;
    }

    @Override
    public CoroutinesTaskExecutor get() {
        // Nothing is cached here, so providers that build new objects give each executor its own
        // scope or dispatcher.
        return new CoroutinesTaskExecutor(scopeProvider.get(), mainDispatcherProvider.get());
    }
}
