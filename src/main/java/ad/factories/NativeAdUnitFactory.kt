/*
 * Builds a NativeAdUnit for AdUnits.DEFAULT_NATIVE from five providers: display strategies, a
 * strategy listener, a task executor service, app services and an event JSON builder. The
 * interstitial, rewarded and splash factories use the same dependency set; only the product type
 * and the unit constant change.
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
import nativeads.NativeAdUnit

public class NativeAdUnitFactory constructor(
    @JvmField public val adDisplayRegistryProvider: Provider<DisplayStrategyProvider>,
    @JvmField public val adUnitResultProcessorProvider: Provider<StrategyListener>,
    @JvmField public val taskExecutorServiceProvider: Provider<TaskExecutorService>,
    @JvmField public val appServicesProvider: Provider<AppServices>,
    @JvmField public val adEventUtilProvider: Provider<AdEventJsonBuilder>
) : Factory<NativeAdUnit> {

    /**
     * Makes one get per provider, in declaration order, then a single constructor call with the
     * unit constant last. A new unit results from every call.
     */
    override fun get(): NativeAdUnit =
        adDisplayRegistryProvider.get().let { adDisplayRegistry ->
            adUnitResultProcessorProvider.get().let { adUnitResultProcessor ->
                taskExecutorServiceProvider.get().let { taskExecutorService ->
                    appServicesProvider.get().let { appServices ->
                        adEventUtilProvider.get().let { adEventUtil ->
                            NativeAdUnit(
                                adDisplayRegistry, adUnitResultProcessor, taskExecutorService, appServices,
                                adEventUtil, AdUnits.DEFAULT_NATIVE
                            )
                        }
                    }
                }
            }
        }

}
