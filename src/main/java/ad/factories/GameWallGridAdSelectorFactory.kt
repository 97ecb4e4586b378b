/*
 * Dagger factory producing a GameWallGridAdSelectorController for the default game-wall grid unit.
 * get() reads its eight providers in argument order and passes AdUnits.DEFAULT_GAME_WALL_GRID
 * between the property-change support and the lifecycle observer.
 */
package ad.factories

import evvivan.AdUnitResultStorage
import ads.mediation.AdapterProvider
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.ads.gamewallgrid.GameWallGridAdSelectorController
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.common.running.ComponentRunningController
import com.ixtenix.inventory.navidad.core.selection.AdSelectorRegistry
import com.ixtenix.inventory.navidad.core.storage.observers.LifecycleObserver
import javax.inject.Provider
import java.beans.PropertyChangeSupport

/**
 * Every constructor dependency except the unit comes from a provider, so the property-change
 * support and lifecycle observer instances are whatever the providers supply on each call.
 */
class GameWallGridAdSelectorFactory(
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
     * Kotlin evaluates these arguments left to right, so if one provider throws, the providers
     * after it are never queried and no controller is built.
     */
    override fun get(): Any = GameWallGridAdSelectorController(
        adAdapterRegistryProvider.get(),
        adSelectorRegistryProvider.get(),
        adStorageControllerProvider.get(),
        taskExecutorServiceProvider.get(),
        appServicesProvider.get(),
        componentRunningControllerProvider.get(),
        propertyChangeSupportProvider.get(),
        AdUnits.DEFAULT_GAME_WALL_GRID,
        lifecycleObserverProvider.get(),
    )
}
