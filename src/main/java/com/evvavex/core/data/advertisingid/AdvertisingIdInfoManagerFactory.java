package com.evvavex.core.data.advertisingid;

import android.content.Context;

import dagger.internal.Factory;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.y_2;

public final class AdvertisingIdInfoManagerFactory implements Factory<AdvertisingIdInfoManager> {
    public final u9.a_2<Context> contextProvider;

    public final u9.a_2<AdvertisingIdRetrieverFactory> dataSourceProvider;

    public final u9.a_2<y_2> scopeProvider;

    /**
     * dispatcherProvider and ioDispatcherProvider share the type CoroutineDispatcher, so only
     * position tells them apart. Swapping them still compiles.
     */
    public final u9.a_2<CoroutineDispatcher> dispatcherProvider;

    public final u9.a_2<CoroutineDispatcher> ioDispatcherProvider;

    public AdvertisingIdInfoManagerFactory(u9.a_2<Context> contextProvider,
                                           u9.a_2<AdvertisingIdRetrieverFactory> dataSourceProvider,
                                           u9.a_2<y_2> scopeProvider,
                                           u9.a_2<CoroutineDispatcher> dispatcherProvider,
                                           u9.a_2<CoroutineDispatcher> ioDispatcherProvider) {
        this.contextProvider = contextProvider;
        this.dataSourceProvider = dataSourceProvider;
        this.scopeProvider = scopeProvider;
        this.dispatcherProvider = dispatcherProvider;
        this.ioDispatcherProvider = ioDispatcherProvider;
    }

    @Override
    public AdvertisingIdInfoManager get() {
        // Builds a new AdvertisingIdInfoManager on every call and passes both dispatchers in the
        // order they are declared.
        return new AdvertisingIdInfoManager(contextProvider.get(), dataSourceProvider.get(), scopeProvider.get(),
                dispatcherProvider.get(), ioDispatcherProvider.get());
    }
}
