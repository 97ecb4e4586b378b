package mrec

import adcontainer.AdContainer
import ads.display.DisplayStrategyProvider
import ads.display.StrategyListener
import app.ads.json.AdEventJsonBuilder
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.ads.mrec.MrecAdAdapter
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.common.running.DisplayStateController
import com.ixtenix.inventory.navidad.core.storage.observers.LifecycleObserver

/**
 * Drives the MREC ad unit. Argument order follows MrecAdUnitFactory and
 * DreamBubbleMrecSelectorController: the container follows adEventUtil, and the ad unit constant
 * follows displayStateController. Its observer (ActionHandler kind 12) queues an [MrecTask] on
 * [taskExecutor] for each event.
 */
open class MrecAdUnit(
    adDisplayRegistry: DisplayStrategyProvider,
    adUnitResultProcessor: StrategyListener,
    @JvmField val taskExecutor: TaskExecutorService,
    appServices: AppServices,
    adEventUtil: AdEventJsonBuilder,
    mrecAdContainer: AdContainer<MrecAdAdapter?>,
    @JvmField val containerResumeState: DisplayStateController,
    adUnit: AdUnits,
    lifecycleObserver: LifecycleObserver
) {
    /** The ad unit's name, as logged by the observer. */
    @JvmField val name: String = adUnit.systemName
}
