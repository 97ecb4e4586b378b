/*
 * Dagger factory that builds an ActivityAdListener for the AdUnits.DEFAULT_MANUAL_NEWS unit,
 * producing one new listener per get() call.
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

/**
 * Takes the same five providers as GameWallGridAdControllerFactory; only the unit passed to the
 * listener differs.
 */
class TalbeVioAdControllerFactory(
    private val adDisplayRegistryProvider: Provider<DisplayStrategyProvider>,
    private val adUnitResultProcessorProvider: Provider<StrategyListener>,
    private val taskExecutorServiceProvider: Provider<TaskExecutorService>,
    private val appServicesProvider: Provider<AppServices>,
    private val adEventUtilProvider: Provider<AdEventJsonBuilder>,
) : dagger.internal.Factory<Any> {
    /**
     * Providers are resolved in argument order, and the unit constant is always the sixth and last
     * argument.
     */
    override fun get(): Any =
        ActivityAdListener(
            adDisplayRegistryProvider.get(),
            adUnitResultProcessorProvider.get(),
            taskExecutorServiceProvider.get(),
            appServicesProvider.get(),
            adEventUtilProvider.get(),
            AdUnits.DEFAULT_MANUAL_NEWS,
        )
}
