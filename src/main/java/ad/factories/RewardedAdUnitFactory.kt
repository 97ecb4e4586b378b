/*
 * Builds an ActivityAdListener for AdUnits.DEFAULT_REWARDED. It shares its type, providers and
 * wiring with InterstitialAdUnitFactory, so a change to ActivityAdListener's constructor has to be
 * made in both factories.
 */
package ad.factories

import ads.display.ActivityAdListener
import ads.display.DisplayStrategyProvider
import ads.display.StrategyListener
import app.ads.json.AdEventJsonBuilder
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import dagger.internal.Factory
import javax.inject.Provider

public class RewardedAdUnitFactory constructor(
    @JvmField public val adDisplayRegistryProvider: Provider<DisplayStrategyProvider>,
    @JvmField public val adUnitResultProcessorProvider: Provider<StrategyListener>,
    @JvmField public val taskExecutorServiceProvider: Provider<TaskExecutorService>,
    @JvmField public val appServicesProvider: Provider<AppServices>,
    @JvmField public val adEventUtilProvider: Provider<AdEventJsonBuilder>
) : Factory<ActivityAdListener> {

    /**
     * Providers are read in the order declared, and their values are passed through in that order,
     * followed by the rewarded unit constant. Nothing is cached between calls, so each get creates
     * a new listener.
     */
    override fun get(): ActivityAdListener =
        adDisplayRegistryProvider.get().let { adDisplayRegistry ->
            adUnitResultProcessorProvider.get().let { adUnitResultProcessor ->
                taskExecutorServiceProvider.get().let { taskExecutorService ->
                    appServicesProvider.get().let { appServices ->
                        adEventUtilProvider.get().let { adEventUtil ->
                            ActivityAdListener(
                                adDisplayRegistry, adUnitResultProcessor, taskExecutorService, appServices,
                                adEventUtil, AdUnits.DEFAULT_REWARDED
                            )
                        }
                    }
                }
            }
        }

}
