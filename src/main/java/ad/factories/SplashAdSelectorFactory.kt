/*
 * Builds a new BaseAdSelectorController for the default splash ad unit on every get call. All
 * eight providers are called inside the argument list, so they resolve in parameter order.
 */
package ad.factories

import ads.mediation.AdapterProvider
import evvivan.AdUnitResultStorage
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.common.running.ComponentRunningController
import com.ixtenix.inventory.navidad.core.selection.AdSelectorRegistry
import com.ixtenix.inventory.navidad.core.selection.BaseAdSelectorController
import com.ixtenix.inventory.navidad.core.storage.observers.LifecycleObserver
import dagger.internal.Factory
import javax.inject.Provider as a_2
import java.beans.PropertyChangeSupport

class SplashAdSelectorFactory(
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
     * The AdUnits constant sits between propertyChangeSupport and lifecycleObserver rather than at
     * the end, so a new provider must be inserted at the matching position in the constructor
     * call.
     */
    override fun get(): Any = BaseAdSelectorController(
        adAdapterRegistry.get(),
        adSelectorRegistry.get(),
        adStorageController.get(),
        taskExecutorService.get(),
        appServices.get(),
        componentRunningController.get(),
        propertyChangeSupport.get(),
        AdUnits.DEFAULT_SPLASH,
        lifecycleObserver.get()
    )

}
