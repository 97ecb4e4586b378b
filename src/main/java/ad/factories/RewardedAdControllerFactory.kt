/*
 * Builds a new AdUnitSelectorController for the default rewarded ad unit on every get call. Its
 * constructor arguments follow the same order as BaseAdSelectorController in the native and splash
 * factories.
 */
package ad.factories

import ads.mediation.AdapterProvider
import evvivan.AdUnitResultStorage
import app.ads5.AdUnitSelectorController
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.common.running.ComponentRunningController
import com.ixtenix.inventory.navidad.core.selection.AdSelectorRegistry
import com.ixtenix.inventory.navidad.core.storage.observers.LifecycleObserver
import dagger.internal.Factory
import javax.inject.Provider as a_2
import java.beans.PropertyChangeSupport

class RewardedAdControllerFactory(
    val adAdapterRegistry: a_2<AdapterProvider>,
    val adSelectorRegistry: a_2<AdSelectorRegistry>,
    val adStorageController: a_2<AdUnitResultStorage>,
    val taskExecutorService: a_2<TaskExecutorService>,
    val appServices: a_2<AppServices>,
    val componentRunningController: a_2<ComponentRunningController>,
    val propertyChangeSupport: a_2<PropertyChangeSupport>,
    val lifecycleObserver: a_2<LifecycleObserver>

) : Factory<Any> {

    /**
     * Providers resolve left to right as the arguments are evaluated, so adAdapterRegistry is
     * fetched first and lifecycleObserver last.
     */
    override fun get(): Any = AdUnitSelectorController(
        adAdapterRegistry.get(),
        adSelectorRegistry.get(),
        adStorageController.get(),
        taskExecutorService.get(),
        appServices.get(),
        componentRunningController.get(),
        propertyChangeSupport.get(),
        AdUnits.DEFAULT_REWARDED,
        lifecycleObserver.get()
    )

}
