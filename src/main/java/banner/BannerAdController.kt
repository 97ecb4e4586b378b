/*
 * Ties one banner unit's display state to its container. show attaches the container, moves the
 * state to DISPLAYING and shows the result that the unit's strategy picks. Storage and resume
 * events show a result again, while pause and hide move the state away. All container work is
 * posted to the main thread through the task executor, but state moves happen on the calling
 * thread. Adapter callbacks go only to the listener of the latest show and are dropped before any
 * show.
 */
package banner

import adcontainer.AdContainer
import adlisteners.AdEventListener
import adlogging.AdLogger
import ads.display.DisplayStrategyProvider
import ads.mediation.AdapterListener
import ads.strategy.DisplayController
import android.app.Activity
import android.view.ViewGroup
import app.ads.json.AdEventJsonBuilder
import com.evvavex.core.ActionHandler
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.common.running.ContainerDisplayStates
import com.ixtenix.inventory.navidad.core.common.running.DisplayStateController
import com.ixtenix.inventory.navidad.core.storage.observers.LifecycleObserver

/**
 * Drives one banner ad unit. Argument order follows BannerAdFactory, BannerAdUnitFactory,
 * InlineBannerAdUnitFactory and AdjustableBannerAdFactory: the container choreographer goes
 * before appServices, and the ad unit constant goes before displayStateController.
 * Its observer (ActionHandler kind 11) queues a [BannerTask] on [taskExecutor] for each event.
 */
class BannerAdController(
    private val adDisplayRegistry: DisplayStrategyProvider,
    private val adUnitResultProcessor: AdUnitResultDisplay,
    @JvmField val taskExecutor: TaskExecutorService,
    private val bannerAdContainerChoreographer: AdContainer<AdAdapter>,
    private val appServices: AppServices,
    adEventUtil: AdEventJsonBuilder,
    private val adUnit: AdUnits,
    @JvmField val containerResumeState: DisplayStateController,
    lifecycleObserver: LifecycleObserver
) : AdapterListener, DisplayController {
    /** The ad unit's name, as logged by the observer. */
    @JvmField val name: String = adUnit.systemName

    /** The listener of the last [show]; the adapter callbacks of the shown banner go to it. */
    @Volatile private var adEventListener: AdEventListener? = null

    /** Set to 1 when the client activity resumes, before the container state is checked. */
    @Volatile @JvmField var appLifecycleState: Long = 0L

    /**
     * The handler is built once, and every action the lifecycle observer reports is passed to it,
     * so the controller receives events from construction on.
     */
    init {
        val handler = ActionHandler(this, 11)
        lifecycleObserver.observe { action -> handler(action) }
    }

    /** Task 2: a result was added to storage; a displayed banner shows the one its strategy picks. */
    fun onAdStored() {
        // Only a displayed banner reacts, so a paused or hidden one ignores new results until it
        // is shown or resumed.
        if (containerResumeState.current() == ContainerDisplayStates.DISPLAYING) {
            showSelection()
        }
    }

    /** Task 3: the activity resumed while the banner is displayed. */
    fun onResumed() {
        // Unlike onAdStored, this does not read the container state itself.
        showSelection()
    }

    /** Task 4: the activity paused. */
    fun onPaused() {
        // Only the state moves; no container call is made, so the container stays attached.
        containerResumeState.moveTo(ContainerDisplayStates.PAUSE)
    }

    /**
     * Resolves the unit's display strategy from the current ad config, hands the picked result to
     * the result processor and shows its adapter in the container (on the main thread, once the
     * container is attached). Nothing happens without a config, a strategy or a result.
     */
    private fun showSelection() {
        // The config is read afresh on each call, so a newer config changes the strategy used for
        // the next selection.
        val strategyConfig = appServices.persistenceService.getCurrentConfig()
            ?.getAdUnitConfig(adUnit)?.displayStrategyConfig ?: return
        val result = adDisplayRegistry.getAdDisplayStrategy(strategyConfig)?.resolveSelection() ?: return
        // The processor learns of the result on the calling thread, before the container shows it,
        // even when the container later turns out to be detached.
        adUnitResultProcessor.onSelected(result)
        taskExecutor.executeOnMainThread {
            // A detached container skips both the show and the listener event, although the result
            // has already been reported to the processor.
            if (bannerAdContainerChoreographer.isAttached()) {
                bannerAdContainerChoreographer.show(result.adapter, appServices, adUnit, this)
                // Shown: reported as onAdReward, as for every shown ad (reporting.AdEventReporter).
                adEventListener?.onAdReward(adUnit, result.adapter.getAdapterName(), result.adapter.getCallbackParameters())
            }
        }
    }

    /**
     * Attaches the container to the layout [container] gives, marks the banner displayed and shows
     * the result its strategy picks; with nothing stored yet, the next stored result is shown.
     */
    override fun show(container: () -> ViewGroup, activity: Activity, listener: AdEventListener) {
        // Set before the main-thread work is posted, so adapter callbacks that follow this show
        // reach this listener.
        adEventListener = listener
        // Attaching, the state change and the selection run in this order in one main-thread task,
        // so showSelection sees DISPLAYING and an attached container, and its own show is posted
        // as a further task.
        taskExecutor.executeOnMainThread {
            bannerAdContainerChoreographer.attach(activity, container())
            containerResumeState.moveTo(ContainerDisplayStates.DISPLAYING)
            showSelection()
        }
    }

    /** The banner position changed: the attached container updates its layout. */
    override fun reset() {
        // Runs on the main thread, like every other container call.
        taskExecutor.executeOnMainThread { bannerAdContainerChoreographer.reattach() }
    }

    /** Hides the container; it gets no display work until it is shown again. */
    override fun hide() {
        // The state ends at once on the calling thread, while the container is hidden later on the
        // main thread, so main-thread work posted earlier still runs before the hide.
        containerResumeState.terminate()
        taskExecutor.executeOnMainThread { bannerAdContainerChoreographer.hide(appServices, adUnit) }
    }

    // The adapter callbacks reach the show listener as ads.display.AbstractAdListener passes them.
    override fun onAdapterStateChanged(adapter: AdAdapter, loaded: Boolean) {
        // The bare logger fetch writes nothing here, and the event is forwarded only when a show
        // has set a listener.
        AdLogger.getLogger()
        adEventListener?.onAdLoaded(adUnit, adapter.getAdapterName(), loaded)
    }

    override fun onAdapterLoaded(adapter: AdAdapter) {
        AdLogger.getLogger()
        adEventListener?.onAdClicked(adUnit, adapter.getAdapterName())
    }

    override fun onAdapterFailed(adapter: AdAdapter, errorCode: String) {
        AdLogger.getLogger()
        adEventListener?.onAdFailed(adUnit, adapter.getAdapterName(), errorCode)
    }
}
