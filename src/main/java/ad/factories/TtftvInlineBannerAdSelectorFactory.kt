/*
 * Dagger factory that builds a BestRankAdSelectorController for the AdUnits.TTFTV_INLINE_BANNER
 * unit. It mirrors TtftvBannerAdSelectorFactory but uses the inline-banner constant. Eight
 * arguments come from providers, and the unit sits between the property-change support and the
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
 * The factory keeps nothing but its providers, so calls are independent, and whether dependencies
 * are shared across calls depends on the providers' bindings. Providers are queried left to right,
 * so if one throws, the later ones are never reached and no controller is returned.
 */
class TtftvInlineBannerAdSelectorFactory(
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
     * Arguments are positional, in the constructor's parameter order. Each call
     * produces a new controller typed as Any.
     */
    override fun get(): Any = BestRankAdSelectorController(
        adAdapterRegistryProvider.get(),
        adSelectorRegistryProvider.get(),
        adStorageControllerProvider.get(),
        taskExecutorServiceProvider.get(),
        appServicesProvider.get(),
        componentRunningControllerProvider.get(),
        propertyChangeSupportProvider.get(),
        AdUnits.TTFTV_INLINE_BANNER,
        lifecycleObserverProvider.get(),
    )
}
