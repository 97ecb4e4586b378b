/*
 * Produces a BestRankAdSelectorController for the DEFAULT_BANNER ad unit. Its eight providers stay
 * unresolved until get(). That call pulls one value from each provider and hands them, with the ad
 * unit, to a new controller.
 */
package ad.factories

import ads.mediation.AdapterProvider
import ads.selection.BestRankAdSelectorController
import evvivan.AdUnitResultStorage
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.common.running.ComponentRunningController
import com.ixtenix.inventory.navidad.core.selection.AdSelectorRegistry
import com.ixtenix.inventory.navidad.core.storage.observers.LifecycleObserver
import dagger.internal.Factory
import java.beans.PropertyChangeSupport
import javax.inject.Provider

class DefaultBannerSelectorFactory (
    private val adAdapterRegistry: Provider<AdapterProvider>,
    private val adSelectorRegistry: Provider<AdSelectorRegistry>,
    private val adStorageController: Provider<AdUnitResultStorage>,
    private val taskExecutorService: Provider<TaskExecutorService>,
    private val appServices: Provider<AppServices>,
    private val componentRunningController: Provider<ComponentRunningController>,
    private val propertyChangeSupport: Provider<PropertyChangeSupport>,
    private val lifecycleObserver: Provider<LifecycleObserver>
) : Factory<Any> {

    /**
     * Returns Any, so consumers must cast. The controller is new every time, but whether repeated
     * calls share dependencies depends on how each provider is scoped.
     */
    override fun get(): Any {
        // Differs from AdjustableBannerSelectorFactory only in the ad unit passed.
        return BestRankAdSelectorController(
            adAdapterRegistry.get(),
            adSelectorRegistry.get(),
            adStorageController.get(),
            taskExecutorService.get(),
            appServices.get(),
            componentRunningController.get(),
            propertyChangeSupport.get(),
            AdUnits.DEFAULT_BANNER,
            lifecycleObserver.get()
        )
    }
}
