/*
 * Dagger factory that assembles a DreamBubbleMrecSelectorController for the default dream-bubble
 * unit. get() first resolves all nine providers into locals, then hands them to the controller
 * constructor positionally, together with the fixed AdUnits.DEFAULT_DREAM_BUBBLE constant. The
 * factory keeps no state beyond its providers, so every get() call builds a separate controller.
 */
package ad.factories

import ads.display.DisplayStrategyProvider
import ads.display.StrategyListener
import evvivan.AdUnitResultStorage
import app.ads.json.AdEventJsonBuilder
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.ads.dreambubble.DreamBubbleAdPresenter
import com.ixtenix.inventory.navidad.ads.dreambubble.DreamBubbleMrecSelectorController
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.common.running.DisplayStateController
import com.ixtenix.inventory.navidad.core.storage.observers.LifecycleObserver
import javax.inject.Provider

class DreamBubbleAdControllerFactory(
    private val adDisplayRegistryProvider: Provider<DisplayStrategyProvider>,
    private val adUnitResultProcessorProvider: Provider<StrategyListener>,
    private val adStorageControllerProvider: Provider<AdUnitResultStorage>,
    private val taskExecutorServiceProvider: Provider<TaskExecutorService>,
    private val adContainerChoreographerProvider: Provider<DreamBubbleAdPresenter>,
    private val appServicesProvider: Provider<AppServices>,
    private val adEventUtilProvider: Provider<AdEventJsonBuilder>,
    private val displayStateControllerProvider: Provider<DisplayStateController>,
    private val lifecycleObserverProvider: Provider<LifecycleObserver>,
) : dagger.internal.Factory<Any> {
    /**
     * All providers are resolved before construction, so a provider that throws ends get() before
     * any controller exists. The order of resolution here has no effect on the argument order
     * below.
     */
    override fun get(): Any {
        val adDisplayRegistry = adDisplayRegistryProvider.get()
        val adUnitResultProcessor = adUnitResultProcessorProvider.get()
        val adStorageController = adStorageControllerProvider.get()
        val taskExecutorService = taskExecutorServiceProvider.get()
        val adContainerChoreographer = adContainerChoreographerProvider.get()
        val appServices = appServicesProvider.get()
        val adEventUtil = adEventUtilProvider.get()
        val displayStateController = displayStateControllerProvider.get()
        val lifecycleObserver = lifecycleObserverProvider.get()
        // Arguments follow the constructor's parameter order, not the resolution order: storage is
        // passed after the executor, the presenter after the event builder, and the unit constant
        // ninth, just before the lifecycle observer.
        return DreamBubbleMrecSelectorController(
            adDisplayRegistry,
            adUnitResultProcessor,
            taskExecutorService,
            adStorageController,
            appServices,
            adEventUtil,
            adContainerChoreographer,
            displayStateController,
            AdUnits.DEFAULT_DREAM_BUBBLE,
            lifecycleObserver,
        )
    }
}
