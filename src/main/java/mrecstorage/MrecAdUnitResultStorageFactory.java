/*
 * Dagger factory for the MREC result storage. It holds providers for the app services and the
 * lifecycle observer and reads both anew on every get, building a fresh AdEventReporter each time.
 */
package mrecstorage;

import ads.selection2.AdEventReporter;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.core.storage.observers.LifecycleObserver;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds an MREC result storage that reports expired results as events. Each get() builds a new
 * storage; the component memoizes one per slot.
 */
public final class MrecAdUnitResultStorageFactory implements Factory<AdEventReporter> {
    public final Provider<AppServices> appServicesProvider;
    public final Provider<LifecycleObserver> lifecycleObserverProvider;

    public MrecAdUnitResultStorageFactory(Provider<AppServices> appServicesProvider,
                                          Provider<LifecycleObserver> lifecycleObserverProvider) {
        this.appServicesProvider = appServicesProvider;
        this.lifecycleObserverProvider = lifecycleObserverProvider;
    }

    @Override
    public AdEventReporter get() {
        // Nothing is cached here; each call asks the two providers once each, in this order.
        return new AdEventReporter(appServicesProvider.get(), lifecycleObserverProvider.get());
    }
}
