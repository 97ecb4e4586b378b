/*
 * Builds a BannerAdController for the default banner ad unit each time get is called, taking every
 * dependency from its provider at that moment. Nothing is cached in this class, so each call
 * yields a new controller.
 */
package ad.factories

import ads.banner.layout.BannerAppContainer
import ads.display.DisplayStrategyProvider
import evvivan.AdUnitResultStorage
import app.ads.json.AdEventJsonBuilder
import banner.AdUnitResultDisplay
import banner.BannerAdController
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.common.running.DisplayStateController
import com.ixtenix.inventory.navidad.core.storage.observers.LifecycleObserver
import dagger.internal.Factory
import javax.inject.Provider as a_2

/**
 * Only the container provider's type separates this from AdjustableBannerAdFactory, which uses
 * AdjustableBannerAppContainer.
 */
class BannerAdFactory(
    val adDisplayRegistry: a_2<DisplayStrategyProvider>,
    val adUnitResultProcessor: a_2<AdUnitResultDisplay>,
    val adStorageController: a_2<AdUnitResultStorage>,
    val taskExecutorService: a_2<TaskExecutorService>,
    val bannerAdContainerChoreographer: a_2<BannerAppContainer>,
    val appServices: a_2<AppServices>,
    val adEventUtil: a_2<AdEventJsonBuilder>,
    val displayStateController: a_2<DisplayStateController>,
    val lifecycleObserver: a_2<LifecycleObserver>
) : Factory<Any> {

    override fun get(): Any {
        // Fetched into locals first, so these two providers run before adStorageController; the
        // rest run while the argument list is evaluated, left to right.
        val displayRegistry = adDisplayRegistry.get()
        val resultProcessor = adUnitResultProcessor.get()
        // Resolved like the other dependencies, although the controller does not take it
        adStorageController.get()
        return BannerAdController(
            displayRegistry,
            resultProcessor,
            taskExecutorService.get(),
            bannerAdContainerChoreographer.get(),
            appServices.get(),
            adEventUtil.get(),
            AdUnits.DEFAULT_BANNER,
            displayStateController.get(),
            lifecycleObserver.get()
        )
    }

}
