/*
 * Dagger factory that builds an ActivityAdListener bound to the default game-wall grid unit,
 * creating a new listener on each get() call from five provided services.
 */
package ad.factories

import ads.display.ActivityAdListener
import ads.display.DisplayStrategyProvider
import ads.display.StrategyListener
import app.ads.json.AdEventJsonBuilder
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import javax.inject.Provider

class GameWallGridAdControllerFactory(
    private val adDisplayRegistryProvider: Provider<DisplayStrategyProvider>,
    private val adUnitResultProcessorProvider: Provider<StrategyListener>,
    private val taskExecutorServiceProvider: Provider<TaskExecutorService>,
    private val appServicesProvider: Provider<AppServices>,
    private val adEventUtilProvider: Provider<AdEventJsonBuilder>,
) : dagger.internal.Factory<Any> {
    /**
     * Providers are read left to right as arguments, and the unit constant goes last.
     * TalbeVioAdControllerFactory builds the same type and differs only in this constant.
     */
    override fun get(): Any =
        ActivityAdListener(
            adDisplayRegistryProvider.get(),
            adUnitResultProcessorProvider.get(),
            taskExecutorServiceProvider.get(),
            appServicesProvider.get(),
            adEventUtilProvider.get(),
            AdUnits.DEFAULT_GAME_WALL_GRID,
        )
}
