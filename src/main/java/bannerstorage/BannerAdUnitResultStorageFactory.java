/*
 * Hands the dependency graph a factory for banner result storages. It keeps three providers and,
 * on each get(), reads one value from each and builds a new AdEventReportingController from them.
 */
package bannerstorage;

import ads.selection.AdEventReportingController;
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.core.storage.observers.LifecycleObserver;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a banner result storage: results ordered by the connectivity-aware comparator, with
 * expiry reported as events. Each get() builds a new storage; the component memoizes one per slot.
 */
public final class BannerAdUnitResultStorageFactory implements Factory<AdEventReportingController> {
    /**
     * The providers are only read inside get(), so building this factory creates none of their
     * values.
     */
    public final Provider<AppServices> appServicesProvider;
    public final Provider<ConnectivityObserver> connectivityObserverProvider;
    public final Provider<LifecycleObserver> lifecycleObserverProvider;

    public BannerAdUnitResultStorageFactory(Provider<AppServices> appServicesProvider,
                                            Provider<ConnectivityObserver> connectivityObserverProvider,
                                            Provider<LifecycleObserver> lifecycleObserverProvider) {
        this.appServicesProvider = appServicesProvider;
        this.connectivityObserverProvider = connectivityObserverProvider;
        this.lifecycleObserverProvider = lifecycleObserverProvider;
    }

    @Override
    public AdEventReportingController get() {
        // Arguments go in the order app services, connectivity observer, lifecycle observer; no
        // instance is reused between calls.
        return new AdEventReportingController(appServicesProvider.get(), connectivityObserverProvider.get(),
                lifecycleObserverProvider.get());
    }
}
