package ad.factories

import evvivan.AdUnitResultStorage
import ads.mediation.AdapterProvider
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.common.running.ComponentRunningController
import com.ixtenix.inventory.navidad.core.selection.AdSelectorRegistry
import com.ixtenix.inventory.navidad.core.selection.BaseAdSelectorController
import com.ixtenix.inventory.navidad.core.storage.observers.LifecycleObserver
import javax.inject.Provider
import java.beans.PropertyChangeSupport

/**
 * Same dependencies as the other selector factories, but it builds a plain
 * BaseAdSelectorController for AdUnits.HOT_SPLASH.
 */
class HotSplashAdSelectorFactory(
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
     * Named arguments keep each binding correct if the constructor's parameter order changes. Each
     * call returns a fresh controller, typed as Any.
     */
    override fun get(): Any = BaseAdSelectorController(
        adAdapterRegistry = adAdapterRegistryProvider.get(),
        adSelectorRegistry = adSelectorRegistryProvider.get(),
        adStorageController = adStorageControllerProvider.get(),
        taskExecutorService = taskExecutorServiceProvider.get(),
        appServices = appServicesProvider.get(),
        componentRunningController = componentRunningControllerProvider.get(),
        propertyChangeSupport = propertyChangeSupportProvider.get(),
        adUnit = AdUnits.HOT_SPLASH,
        lifecycleObserver = lifecycleObserverProvider.get(),
    )
}
