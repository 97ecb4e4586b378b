/*
 * Produces a BaseAdSelectorController for the DEFAULT_INTERSTITIAL ad unit. It uses the base
 * selector controller directly, where the other selector factories here use dedicated controller
 * classes. Dependencies stay as providers until get() resolves each one once per call.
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
import java.beans.PropertyChangeSupport
import javax.inject.Provider

class DefaultInterstitialSelectorFactory (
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
     * Each call returns a new controller typed as Any, so callers must cast before using it.
     */
    override fun get(): Any {
        // Passes the same eight dependencies in the same order as the other selector factories,
        // with DEFAULT_INTERSTITIAL as the eighth argument.
        return BaseAdSelectorController(
            adAdapterRegistry.get(),
            adSelectorRegistry.get(),
            adStorageController.get(),
            taskExecutorService.get(),
            appServices.get(),
            componentRunningController.get(),
            propertyChangeSupport.get(),
            AdUnits.DEFAULT_INTERSTITIAL,
            lifecycleObserver.get()
        )
    }
}
