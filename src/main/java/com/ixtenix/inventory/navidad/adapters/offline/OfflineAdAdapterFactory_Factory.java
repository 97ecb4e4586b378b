/*
 * Dagger wiring for OfflineAdAdapterFactory: the constructor only keeps the two providers, and get
 * calls the app services provider first, then the filter factory provider, and passes both results
 * to the constructor. Whether two built factories share services depends on how those providers
 * are scoped.
 */
package com.ixtenix.inventory.navidad.adapters.offline;

import app.ads.selection.AdapterFilterFactory;
import com.ixtenix.inventory.navidad.AppServices;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new OfflineAdAdapterFactory on every get call, from what the two providers give at
 * that moment.
 */
public final class OfflineAdAdapterFactory_Factory implements Factory<OfflineAdAdapterFactory> {
    private final Provider<AppServices> appServicesProvider;
    /**
     * The wildcard accepts a provider of any AdapterFilterFactory subtype.
     */
    private final Provider<? extends AdapterFilterFactory> filterFactoryProvider;

    public OfflineAdAdapterFactory_Factory(Provider<AppServices> appServicesProvider,
                                            Provider<? extends AdapterFilterFactory> filterFactoryProvider) {
        this.appServicesProvider = appServicesProvider;
        this.filterFactoryProvider = filterFactoryProvider;
    }

    @Override
    public OfflineAdAdapterFactory get() {
        return new OfflineAdAdapterFactory(appServicesProvider.get(), filterFactoryProvider.get());
    }
}
