/*
 * Dagger wiring for RtbAdAdapterFactory: the constructor only keeps the two providers, and get
 * calls the app services provider first, then the filter factory provider, and passes both results
 * on. Each built factory has its own lazy responseProcessor.
 */
package com.ixtenix.inventory.navidad.adapters.rtb;

import app.ads.selection.AdapterFilterFactory;
import com.ixtenix.inventory.navidad.AppServices;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new RtbAdAdapterFactory on every get call, from what the two providers give at that
 * moment.
 */
public final class RtbAdAdapterFactory_Factory implements Factory<RtbAdAdapterFactory> {
    private final Provider<AppServices> appServicesProvider;
    /**
     * The wildcard accepts a provider of any AdapterFilterFactory subtype.
     */
    private final Provider<? extends AdapterFilterFactory> filterFactoryProvider;

    public RtbAdAdapterFactory_Factory(Provider<AppServices> appServicesProvider,
                                       Provider<? extends AdapterFilterFactory> filterFactoryProvider) {
        this.appServicesProvider = appServicesProvider;
        this.filterFactoryProvider = filterFactoryProvider;
    }

    @Override
    public RtbAdAdapterFactory get() {
        return new RtbAdAdapterFactory(appServicesProvider.get(), filterFactoryProvider.get());
    }
}
