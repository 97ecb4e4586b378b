/*
 * Dagger factory producing a BaseAdSelectorController for the AdUnits.TTFTV_INTERSTITIAL unit. It
 * is built the same way as the hot-splash selector, with only the unit constant changed.
 */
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
 * The eight providers map one-to-one onto the controller's first seven and last constructor
 * arguments. Only the unit between them is not injected.
 */
class InterstitialAdSelectorFactory(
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
     * Each call resolves all providers again and constructs a new controller. Whether the resolved
     * dependencies are shared between calls depends on the providers' bindings.
     */
    override fun get(): Any = BaseAdSelectorController(
        adAdapterRegistryProvider.get(),
        adSelectorRegistryProvider.get(),
        adStorageControllerProvider.get(),
        taskExecutorServiceProvider.get(),
        appServicesProvider.get(),
        componentRunningControllerProvider.get(),
        propertyChangeSupportProvider.get(),
        AdUnits.TTFTV_INTERSTITIAL,
        lifecycleObserverProvider.get(),
    )
}
