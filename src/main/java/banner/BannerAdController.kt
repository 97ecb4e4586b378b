package banner

import ads.banner.layout.BannerAppContainer
import ads.display.DisplayStrategyProvider
import app.ads.json.AdEventJsonBuilder
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.common.running.DisplayStateController
import com.ixtenix.inventory.navidad.core.storage.observers.LifecycleObserver

/**
 * Drives one banner ad unit. Argument order follows BannerAdFactory, BannerAdUnitFactory,
 * InlineBannerAdUnitFactory and AdjustableBannerAdFactory: the container choreographer goes
 * before appServices, and the ad unit constant goes before displayStateController.
 * Its observer (ActionHandler kind 11) queues a [BannerTask] on [taskExecutor] for each event.
 */
class BannerAdController(
    adDisplayRegistry: DisplayStrategyProvider,
    adUnitResultProcessor: AdUnitResultDisplay,
    @JvmField val taskExecutor: TaskExecutorService,
    bannerAdContainerChoreographer: BannerAppContainer,
    appServices: AppServices,
    adEventUtil: AdEventJsonBuilder,
    adUnit: AdUnits,
    @JvmField val containerResumeState: DisplayStateController,
    lifecycleObserver: LifecycleObserver
) {
    /** The ad unit's name, as logged by the observer. */
    @JvmField val name: String = adUnit.systemName

    /** Set to 1 when the client activity resumes, before the container state is checked. */
    @Volatile @JvmField var appLifecycleState: Long = 0L
}
