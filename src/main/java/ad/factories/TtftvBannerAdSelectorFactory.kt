/*
 * Dagger factory producing a BestRankAdSelectorController for the AdUnits.TTFTV_BANNER unit. get()
 * resolves the eight providers in argument order and inserts the unit constant eighth, before the
 * lifecycle observer.
 */
package ad.factories

import evvivan.AdUnitResultStorage
import ads.mediation.AdapterProvider
import ads.selection.BestRankAdSelectorController
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.common.running.ComponentRunningController
import com.ixtenix.inventory.navidad.core.selection.AdSelectorRegistry
import com.ixtenix.inventory.navidad.core.storage.observers.LifecycleObserver
import javax.inject.Provider
import java.beans.PropertyChangeSupport

/**
 * TtftvInlineBannerAdSelectorFactory takes the same eight providers and builds the same controller
 * type. The two differ only in the unit constant.
 */
class TtftvBannerAdSelectorFactory(
    private val adAdapterRegistryProvider: Provider<AdapterProvider>,
    private val adSelectorRegistryProvider: Provider<AdSelectorRegistry>,
    private val adStorageControllerProvider: Provider<AdUnitResultStorage>,
    private val taskExecutorServiceProvider: Provider<TaskExecutorService>,
    private val appServicesProvider: Provider<AppServices>,
    private val componentRunningControllerProvider: Provider<ComponentRunningController>,
    private val propertyChangeSupportProvider: Provider<PropertyChangeSupport>,
    private val lifecycleObserverProvider: Provider<LifecycleObserver>,
) : dagger.internal.Factory<Any> {
    /**
     * Each call constructs a new controller, returned as Any, so callers must cast it. A provider
     * that throws stops the remaining arguments from being resolved.
     */
    override fun get(): Any = BestRankAdSelectorController(
        adAdapterRegistryProvider.get(),
        adSelectorRegistryProvider.get(),
        adStorageControllerProvider.get(),
        taskExecutorServiceProvider.get(),
        appServicesProvider.get(),
        componentRunningControllerProvider.get(),
        propertyChangeSupportProvider.get(),
        AdUnits.TTFTV_BANNER,
        lifecycleObserverProvider.get(),
    )
}
