package com.ixtenix.inventory.navidad.adapters.external;

import app.ads.selection.AdapterFilterFactory;
import com.ixtenix.inventory.navidad.AppServices;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds the adapter factory that wraps the app-registered external ad proxies. Each get() builds
 * a new one; the component memoizes it.
 */
public final class ExternalAdapterFactory_Factory implements Factory<ExternalAdapterFactory> {
    public final Provider<AppServices> appServicesProvider;
    public final Provider<AdapterFilterFactory> filterFactoryProvider;

    public ExternalAdapterFactory_Factory(Provider<AppServices> appServicesProvider,
                                          Provider<AdapterFilterFactory> filterFactoryProvider) {
        this.appServicesProvider = appServicesProvider;
        this.filterFactoryProvider = filterFactoryProvider;
    }

    @Override
    public ExternalAdapterFactory get() {
        return new ExternalAdapterFactory(appServicesProvider.get(), filterFactoryProvider.get());
    }
}
