/*
 * Dagger wiring for ExternalAdAdapterFactory: the constructor only stores the two providers, and
 * get calls the app services provider first, then the filter factory provider, and passes both
 * results to the constructor. Whether two built factories share services depends on how those
 * providers are scoped.
 */
package com.ixtenix.inventory.navidad.adapters.external;

import app.ads.selection.AdapterFilterFactory;
import com.ixtenix.inventory.navidad.AppServices;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new ExternalAdAdapterFactory on every get call, from what the two providers give at
 * that moment.
 */
public final class ExternalAdAdapterFactory_Factory implements Factory<ExternalAdAdapterFactory> {
    private final Provider<AppServices> appServicesProvider;
    /**
     * The wildcard accepts a provider of any AdapterFilterFactory subtype.
     */
    private final Provider<? extends AdapterFilterFactory> filterFactoryProvider;

    public ExternalAdAdapterFactory_Factory(Provider<AppServices> appServicesProvider,
                                            Provider<? extends AdapterFilterFactory> filterFactoryProvider) {
        this.appServicesProvider = appServicesProvider;
        this.filterFactoryProvider = filterFactoryProvider;
    }

    @Override
    public ExternalAdAdapterFactory get() {
        return new ExternalAdAdapterFactory(appServicesProvider.get(), filterFactoryProvider.get());
    }
}
