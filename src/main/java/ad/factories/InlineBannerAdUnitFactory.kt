/*
 * Assembles a BannerAdController for the AdUnits.TTFTV_INLINE_BANNER unit. Its nine providers
 * match BannerAdUnitFactory's in type and order. get reads them the same way: one get per
 * provider, in declaration order, with each result captured by a nested let so the final
 * constructor call sees them all. Only the fixed unit constant differs between the two factories.
 */
package ad.factories

import ads.display.DisplayStrategyProvider
import app.ads.json.AdEventJsonBuilder
import evvivan.AdUnitResultStorage
import banner.AdUnitResultDisplay
import banner.BannerAdController
import ads.banner.layout.BannerAppContainer
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.common.running.DisplayStateController
import com.ixtenix.inventory.navidad.core.storage.observers.LifecycleObserver
import dagger.internal.Factory
import javax.inject.Provider

/**
 * A new dependency has to be added in three places: as a provider here, as a link in the nested
 * chain in get, and at its matching position in the BannerAdController call.
 */
public class InlineBannerAdUnitFactory constructor(
    @JvmField public val adDisplayRegistryProvider: Provider<DisplayStrategyProvider>,
    @JvmField public val adUnitResultProcessorProvider: Provider<AdUnitResultDisplay>,
    @JvmField public val adStorageControllerProvider: Provider<AdUnitResultStorage>,
    @JvmField public val taskExecutorServiceProvider: Provider<TaskExecutorService>,
    @JvmField public val bannerAdContainerChoreographerProvider: Provider<BannerAppContainer>,
    @JvmField public val appServicesProvider: Provider<AppServices>,
    @JvmField public val adEventUtilProvider: Provider<AdEventJsonBuilder>,
    @JvmField public val displayStateControllerProvider: Provider<DisplayStateController>,
    @JvmField public val lifecycleObserverProvider: Provider<LifecycleObserver>
) : Factory<BannerAdController> {

    /**
     * The unit constant is supplied here rather than injected, seventh in the argument list,
     * between the event builder and the display-state controller. A provider that throws stops the
     * chain before any later provider is queried, and nothing is constructed.
     */
    override fun get(): BannerAdController =
        adDisplayRegistryProvider.get().let { adDisplayRegistry ->
            adUnitResultProcessorProvider.get().let { adUnitResultProcessor ->
                adStorageControllerProvider.get().let { adStorageController ->
                    taskExecutorServiceProvider.get().let { taskExecutorService ->
                        bannerAdContainerChoreographerProvider.get().let { bannerAdContainerChoreographer ->
                            appServicesProvider.get().let { appServices ->
                                adEventUtilProvider.get().let { adEventUtil ->
                                    displayStateControllerProvider.get()
                                        .let { displayStateController ->
                                            lifecycleObserverProvider.get()
                                                .let { lifecycleObserver ->
                                                    BannerAdController(
                                                        adDisplayRegistry, adUnitResultProcessor, taskExecutorService,
                                                        bannerAdContainerChoreographer, appServices, adEventUtil,
                                                        AdUnits.TTFTV_INLINE_BANNER, displayStateController, lifecycleObserver
                                                    )
                                                }
                                        }
                                }
                            }
                        }
                    }
                }
            }
        }

}
