/*
 * Dagger factory that builds a BaseAdSelectorController for the hot-splash unit. Eight
 * dependencies come from providers, and the fixed AdUnits.HOT_SPLASH is placed between the
 * property-change support and the lifecycle observer. InterstitialAdSelectorFactory builds the
 * same controller type and differs only in that constant.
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
 * The factory holds only providers and no other state. Providers are queried left to right during
 * get(), so a provider that throws stops construction before any later provider is read.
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
     * Arguments are positional, in the constructor's parameter order. Each
     * call returns a fresh controller, typed as Any.
     */
    override fun get(): Any = BaseAdSelectorController(
        adAdapterRegistryProvider.get(),
        adSelectorRegistryProvider.get(),
        adStorageControllerProvider.get(),
        taskExecutorServiceProvider.get(),
        appServicesProvider.get(),
        componentRunningControllerProvider.get(),
        propertyChangeSupportProvider.get(),
        AdUnits.HOT_SPLASH,
        lifecycleObserverProvider.get(),
    )
}
