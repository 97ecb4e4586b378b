/*
 * Creates a new AdapterFilterFactory on each get() from the app services, connectivity observer
 * and performance tracker that its providers supply. All three providers are read first. The
 * holder fields are touched next, and only then is the factory built.
 */
package ad.factories

import app.ads.selection.AdapterFilterFactory
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import com.ixtenix.felis.core.performance.PerformanceTracker
import com.ixtenix.inventory.navidad.AppServices
import dagger.internal.Factory
import javax.inject.Provider

internal class FilterFactoryProvider(
        @JvmField val appServicesProvider: Provider<AppServices>,
        @JvmField val connectivityObserverProvider: Provider<ConnectivityObserver>,
        @JvmField val performanceTrackerProvider: Provider<PerformanceTracker>,
) : Factory<AdapterFilterFactory> {
    override fun get(): AdapterFilterFactory {
        val appServices = appServicesProvider.get()
        val connectivityObserver = connectivityObserverProvider.get()
        val performanceTracker = performanceTrackerProvider.get()
        // Reads the holder fields, which initializes their classes
        FilterZeroIntHolder.zeroValue
        ZeroIntHolderA.zeroValue
        // AppServices goes in as navidContext and PerformanceTracker as performanceMonitor; these
        // parameter names differ from the provider names.
        return AdapterFilterFactory(
                navidContext = appServices,
                connectivityObserver = connectivityObserver,
                performanceMonitor = performanceTracker,
        )
    }
}
