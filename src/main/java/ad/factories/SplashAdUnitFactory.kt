/*
 * Builds a NavidadAdUnit for AdUnits.DEFAULT_SPLASH from the same five provider types used by the
 * native, interstitial and rewarded factories: display strategies, a strategy listener, a task
 * executor service, app services and an event JSON builder.
 */
package ad.factories

import ads.display.DisplayStrategyProvider
import ads.display.StrategyListener
import app.ads.json.AdEventJsonBuilder
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import dagger.internal.Factory
import javax.inject.Provider
import app.ads7.NavidadAdUnit

public class SplashAdUnitFactory constructor(
    @JvmField public val adDisplayRegistryProvider: Provider<DisplayStrategyProvider>,
    @JvmField public val adUnitResultProcessorProvider: Provider<StrategyListener>,
    @JvmField public val taskExecutorServiceProvider: Provider<TaskExecutorService>,
    @JvmField public val appServicesProvider: Provider<AppServices>,
    @JvmField public val adEventUtilProvider: Provider<AdEventJsonBuilder>
) : Factory<NavidadAdUnit> {

    /**
     * Each provider is queried once, in declaration order, and the values are passed on in that
     * order with the splash unit constant appended. The factory keeps no state, so every call
     * constructs a new unit.
     */
    override fun get(): NavidadAdUnit =
        adDisplayRegistryProvider.get().let { adDisplayRegistry ->
            adUnitResultProcessorProvider.get().let { adUnitResultProcessor ->
                taskExecutorServiceProvider.get().let { taskExecutorService ->
                    appServicesProvider.get().let { appServices ->
                        adEventUtilProvider.get().let { adEventUtil ->
                            NavidadAdUnit(
                                adDisplayRegistry, adUnitResultProcessor, taskExecutorService, appServices,
                                adEventUtil, AdUnits.DEFAULT_SPLASH
                            )
                        }
                    }
                }
            }
        }

}
