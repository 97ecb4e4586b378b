/*
 * Dagger factory that constructs a NavidadAdUnit for the hot-splash unit from five provided
 * services, returning a new instance from each get() call.
 */
package ad.factories

import ads.display.DisplayStrategyProvider
import ads.display.StrategyListener
import app.ads.json.AdEventJsonBuilder
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import javax.inject.Provider
import app.ads7.NavidadAdUnit

class HotSplashAdControllerFactory(
    private val adDisplayRegistryProvider: Provider<DisplayStrategyProvider>,
    private val adUnitResultProcessorProvider: Provider<StrategyListener>,
    private val taskExecutorServiceProvider: Provider<TaskExecutorService>,
    private val appServicesProvider: Provider<AppServices>,
    private val adEventUtilProvider: Provider<AdEventJsonBuilder>,
) : dagger.internal.Factory<Any> {
    /**
     * The unit constant is appended last. HotSplashAdSelectorFactory passes the same
     * AdUnits.HOT_SPLASH to its selector controller, so both objects address one unit.
     */
    override fun get(): Any =
        NavidadAdUnit(
            adDisplayRegistryProvider.get(),
            adUnitResultProcessorProvider.get(),
            taskExecutorServiceProvider.get(),
            appServicesProvider.get(),
            adEventUtilProvider.get(),
            AdUnits.HOT_SPLASH,
        )
}
