/*
 * Connects an MREC container with the display strategy and a lifecycle observer. show attaches the
 * container, marks it DISPLAYING and shows the strategy's pick. Later storage and lifecycle events
 * come back as MrecTask runs into onAdStored, onResumed and onPaused. Every pick goes through
 * showSelection, which reports the result to the processor and then fills the container on the
 * main thread. The volatile listener is written by show and read by adapter callbacks on other
 * threads.
 */
package mrec

import adcontainer.AdContainer
import addisplay.AdDisplayController
import adlisteners.AdEventListener
import adlogging.AdLogger
import ads.display.DisplayStrategyProvider
import ads.display.StrategyListener
import ads.mediation.AdapterListener
import android.app.Activity
import android.view.ViewGroup
import app.ads.json.AdEventJsonBuilder
import com.evvavex.core.ActionHandler
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.ads.mrec.MrecAdAdapter
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.common.running.ContainerDisplayStates
import com.ixtenix.inventory.navidad.core.common.running.DisplayStateController
import com.ixtenix.inventory.navidad.core.storage.observers.LifecycleObserver

/**
 * Drives the MREC ad unit. Argument order follows MrecAdUnitFactory and
 * DreamBubbleMrecSelectorController: the container follows adEventUtil, and the ad unit constant
 * follows displayStateController. Its observer (ActionHandler kind 12) queues an [MrecTask] on
 * [taskExecutor] for each event.
 */
open class MrecAdUnit(
    private val adDisplayRegistry: DisplayStrategyProvider,
    private val adUnitResultProcessor: StrategyListener,
    @JvmField val taskExecutor: TaskExecutorService,
    private val appServices: AppServices,
    adEventUtil: AdEventJsonBuilder,
    private val mrecAdContainer: AdContainer<MrecAdAdapter?>,
    @JvmField val containerResumeState: DisplayStateController,
    private val adUnit: AdUnits,
    lifecycleObserver: LifecycleObserver
) : AdapterListener, AdDisplayController {
    /** The ad unit's name, as logged by the observer. */
    @JvmField val name: String = adUnit.systemName

    /** The listener of the last [show]; the adapter callbacks of the shown MREC go to it. */
    @Volatile private var adEventListener: AdEventListener? = null

    init {
        // One handler is registered per unit at construction, so storage and lifecycle events
        // arrive even before the first show.
        val handler = ActionHandler(this, 12)
        lifecycleObserver.observe { action -> handler(action) }
    }

    /** Task 2: a result was added to storage; a displayed MREC shows the one its strategy picks. */
    fun onAdStored() {
        // A result stored while paused or closed is not shown now; it waits for the next show or
        // resume.
        if (containerResumeState.current() == ContainerDisplayStates.DISPLAYING) {
            showSelection()
        }
    }

    /** Task 3: the client lifecycle started while the MREC is displayed. */
    fun onResumed() {
        // Unlike onAdStored, there is no state check here: the resume action itself is taken as
        // the sign that the MREC is displayed.
        showSelection()
    }

    /** Task 4: the client lifecycle stopped; the observer has already moved the state to PAUSE. */
    fun onPaused() {
        containerResumeState.moveTo(ContainerDisplayStates.PAUSE)
    }

    /**
     * Shows the container (empty) or hides it, on the main thread. Showing needs an attached
     * container.
     */
    fun setMrecVisible(visible: Boolean) {
        // Both branches touch views and so run on the main thread. Hiding needs no attached
        // container, but showing on an unattached one does nothing.
        taskExecutor.executeOnMainThread {
            if (!visible) {
                mrecAdContainer.hide(appServices, adUnit)
            } else if (mrecAdContainer.isAttached()) {
                mrecAdContainer.showWithoutAd(appServices, adUnit, this)
            }
        }
    }

    /**
     * Resolves the unit's display strategy from the current ad config, hands the picked result to
     * the result processor and shows its MREC adapter in the container (on the main thread, once
     * the container is attached). Nothing happens without a config, a strategy or an MREC result.
     */
    private fun showSelection() {
        // A missing config, unit config, strategy or pick, or a pick whose adapter is not an MREC
        // adapter, returns quietly and leaves the container as it was.
        val strategyConfig = appServices.persistenceService.getCurrentConfig()
            ?.getAdUnitConfig(adUnit)?.displayStrategyConfig ?: return
        val result = adDisplayRegistry.getAdDisplayStrategy(strategyConfig)?.resolveSelection() ?: return
        val adapter = result.adapter as? MrecAdAdapter ?: return
        // The processor is told on the calling thread before the main-thread step, so it hears of
        // the pick even if the container is detached by then.
        adUnitResultProcessor.onSelected(result)
        taskExecutor.executeOnMainThread {
            // Attach and remove also run on the main thread, so this check sees the container as
            // it is at the moment of showing.
            if (mrecAdContainer.isAttached()) {
                mrecAdContainer.show(adapter, appServices, adUnit, this)
                // Shown: reported as onAdReward, as for every shown ad (reporting.AdEventReporter).
                adEventListener?.onAdReward(adUnit, adapter.getAdapterName(), adapter.getCallbackParameters())
            }
        }
    }

    /**
     * Attaches the container to the layout [container] gives, marks the MREC displayed and shows
     * the result its strategy picks; with nothing stored yet, the next stored result is shown.
     */
    override fun show(activity: Activity, container: () -> ViewGroup, listener: AdEventListener) {
        // Stored before the main-thread step so callbacks raised while showing reach the new
        // listener; a later show replaces it.
        adEventListener = listener
        taskExecutor.executeOnMainThread {
            mrecAdContainer.attach(activity, container())
            // DISPLAYING is set before the pick so that onAdStored shows results stored from now
            // on. With nothing stored, showSelection returns and the next stored result fills the
            // container.
            containerResumeState.moveTo(ContainerDisplayStates.DISPLAYING)
            showSelection()
        }
    }

    /** Hides the container and takes it out of its layout; it stays closed until shown again. */
    override fun close() {
        // The state ends at once on the calling thread, while hiding and removal wait for the main
        // thread.
        containerResumeState.terminate()
        taskExecutor.executeOnMainThread {
            // The container is hidden before it is taken out of its layout; show attaches it
            // afresh.
            mrecAdContainer.hide(appServices, adUnit)
            mrecAdContainer.remove()
        }
    }

    // The adapter callbacks reach the show listener as ads.display.AbstractAdListener passes them.
    override fun onAdapterStateChanged(adapter: AdAdapter, isEnabled: Boolean) {
        // Events before the first show are dropped, since the listener is null until show sets it.
        AdLogger.getLogger()
        adEventListener?.onAdLoaded(adUnit, adapter.getAdapterName(), isEnabled)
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
