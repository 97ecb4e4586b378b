/*
 * Assembles an MrecAdUnit for the AdUnits.TTFTV_MREC unit from nine injected providers. They
 * include an MrecAdPresenter, which takes the position the banner factories give to a
 * BannerAppContainer. get pulls one value from each provider in declaration order and binds each
 * with a nested let. It constructs the unit once all the values are available.
 */
package ad.factories

import ads.display.DisplayStrategyProvider
import ads.display.StrategyListener
import app.ads.json.AdEventJsonBuilder
import evvivan.AdUnitResultStorage
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.common.running.DisplayStateController
import com.ixtenix.inventory.navidad.core.storage.observers.LifecycleObserver
import dagger.internal.Factory
import javax.inject.Provider
import mrec.MrecAdUnit
import app.ads.mrec.MrecAdPresenter

/**
 * The order of these providers is the order in which get fetches them, not the order in which
 * MrecAdUnit takes its arguments.
 */
public class MrecAdUnitFactory constructor(
    @JvmField public val adDisplayRegistryProvider: Provider<DisplayStrategyProvider>,
    @JvmField public val adUnitResultProcessorProvider: Provider<StrategyListener>,
    @JvmField public val adStorageControllerProvider: Provider<AdUnitResultStorage>,
    @JvmField public val taskExecutorServiceProvider: Provider<TaskExecutorService>,
    @JvmField public val mrecAdContainerChoreographerProvider: Provider<MrecAdPresenter>,
    @JvmField public val appServicesProvider: Provider<AppServices>,
    @JvmField public val adEventUtilProvider: Provider<AdEventJsonBuilder>,
    @JvmField public val displayStateControllerProvider: Provider<DisplayStateController>,
    @JvmField public val lifecycleObserverProvider: Provider<LifecycleObserver>
) : Factory<MrecAdUnit> {

    /**
     * MrecAdUnit's argument order differs from the fetch order. The presenter comes after the
     * event builder, and the unit constant is eighth, between the display-state controller and the
     * lifecycle observer. These positions must stay aligned with MrecAdUnit's parameters, and
     * every call constructs a new unit.
     */
    override fun get(): MrecAdUnit =
        adDisplayRegistryProvider.get().let { adDisplayRegistry ->
            adUnitResultProcessorProvider.get().let { adUnitResultProcessor ->
                adStorageControllerProvider.get().let { adStorageController ->
                    taskExecutorServiceProvider.get().let { taskExecutorService ->
                        mrecAdContainerChoreographerProvider.get().let { mrecAdContainerChoreographer ->
                            appServicesProvider.get().let { appServices ->
                                adEventUtilProvider.get().let { adEventUtil ->
                                    displayStateControllerProvider.get()
                                        .let { displayStateController ->
                                            lifecycleObserverProvider.get()
                                                .let { lifecycleObserver ->
                                                    MrecAdUnit(
                                                        adDisplayRegistry, adUnitResultProcessor, taskExecutorService,
                                                        appServices, adEventUtil, mrecAdContainerChoreographer,
                                                        displayStateController, AdUnits.TTFTV_MREC, lifecycleObserver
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
