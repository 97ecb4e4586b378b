/*
 * Creates an AdvertisingIdInfoManager from a Context, an AdvertisingIdRetrieverFactory, a
 * coroutine scope and two coroutine dispatchers. The constructor stores the five providers. get()
 * resolves them left to right and hands the results to the manager constructor, so each call
 * builds a new manager.
 */
package com.evvavex.core.data.advertisingid;

import android.content.Context;

import dagger.internal.Factory;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

public final class AdvertisingIdInfoManagerFactory implements Factory<AdvertisingIdInfoManager> {
    public final javax.inject.Provider<Context> contextProvider;

    public final javax.inject.Provider<AdvertisingIdRetrieverFactory> dataSourceProvider;

    public final javax.inject.Provider<CoroutineScope> scopeProvider;

    /**
     * Both dispatcher fields share one type, so only their position tells them apart; this one
     * goes fourth to the manager.
     */
    public final javax.inject.Provider<CoroutineDispatcher> dispatcherProvider;

    /**
     * Passed fifth to the manager. Swapping it with dispatcherProvider in the constructor or in
     * get() would still compile, so keep the two orders matched.
     */
    public final javax.inject.Provider<CoroutineDispatcher> ioDispatcherProvider;

    public AdvertisingIdInfoManagerFactory(javax.inject.Provider<Context> contextProvider,
                                           javax.inject.Provider<AdvertisingIdRetrieverFactory> dataSourceProvider,
                                           javax.inject.Provider<CoroutineScope> scopeProvider,
                                           javax.inject.Provider<CoroutineDispatcher> dispatcherProvider,
                                           javax.inject.Provider<CoroutineDispatcher> ioDispatcherProvider) {
        this.contextProvider = contextProvider;
        this.dataSourceProvider = dataSourceProvider;
        this.scopeProvider = scopeProvider;
        this.dispatcherProvider = dispatcherProvider;
        this.ioDispatcherProvider = ioDispatcherProvider;
    }

    @Override
    public AdvertisingIdInfoManager get() {
        return new AdvertisingIdInfoManager(contextProvider.get(), dataSourceProvider.get(), scopeProvider.get(),
                dispatcherProvider.get(), ioDispatcherProvider.get());
    }
}
