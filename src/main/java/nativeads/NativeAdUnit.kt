/*
 * Gives the native unit the display logic of AbstractAdListener. isReady asks the strategy for a
 * pick without marking it. render takes a pick on the tracker, shows it through its full-screen
 * adapter, marks it DISPLAYED and reports it. destroy cleans that adapter up. The rendered result
 * is volatile because render's task and destroy can run on different threads.
 */
package nativeads

import adlisteners.AdEventListener
import ads.display.AbstractAdListener
import ads.display.DisplayStrategyProvider
import ads.display.StrategyListener
import ads.mediation.FullscreenAdAdapter
import android.app.Activity
import android.view.View
import app.ads.json.AdEventJsonBuilder
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.storage.AdUnitResultStates
import evvivan.AdUnitResult

/**
 * The native unit's display side, built by ad.factories.NativeAdUnitFactory with the same inputs
 * as the interstitial's ads.display.ActivityAdListener: the display strategy picks the stored
 * result, and the adapter callbacks reach the render listener through [AbstractAdListener].
 */
class NativeAdUnit(
    strategyProvider: DisplayStrategyProvider,
    selectionListener: StrategyListener,
    taskExecutor: TaskExecutorService,
    appServices: AppServices,
    adEventUtil: AdEventJsonBuilder,
    private val unit: AdUnits,
) : AbstractAdListener(strategyProvider, selectionListener, taskExecutor, appServices, adEventUtil),
    DisplayController {

    /** The result last rendered; [destroy] cleans its adapter up. */
    @Volatile
    private var rendered: AdUnitResult? = null

    /**
     * Returns the unit given to the constructor.
     */
    @Deprecated("The unit of this listener")
    override fun getAdUnit(): AdUnits = unit

    /** True while the unit's display strategy finds a stored result. */
    override fun isReady(): Boolean = resolveDisplayStrategy()?.resolveSelection() != null

    /**
     * Picks the stored result on the task executor, as the interstitial's show does, and shows it
     * through its adapter. The tree's native adapters take no views, so [views] is not read.
     */
    override fun render(activity: Activity, listener: AdEventListener, views: Map<String, View?>) {
        // The listener is set before the task is handed to the tracker, so callbacks raised by
        // show reach it.
        this.listener = listener
        tracker.execute {
            // When nothing is picked the task ends, leaving any earlier render untouched.
            val result = selectDisplayStrategy(true) ?: return@execute
            (result.adapter as? FullscreenAdAdapter)?.show(activity, this)
            result.state = AdUnitResultStates.DISPLAYED
            rendered = result
            getSelectionListener().onSelected(result)
        }
    }

    /** Frees the rendered ad's adapter; nothing is rendered afterwards. */
    override fun destroy() {
        // The field is cleared before cleanup, so a second destroy finds nothing and returns at
        // once.
        val result = rendered ?: return
        rendered = null
        result.adapter.cleanup()
    }
}
