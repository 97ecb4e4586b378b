/*
 * Joins NetworkAdAdapterBase to FullscreenAdAdapter for rewarded ads. Subclasses supply displayAd
 * and cleanupAd. This class orders them inside show and cleanup and forwards the shown report to
 * adAdapterCallbackDispatcher.
 */
package rewarded

import android.app.Activity
import ads.mediation.AdapterListener
import ads.mediation.FullscreenAdAdapter
import app.filter.AdapterFilter
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.adapters.NetworkAdAdapterBase
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import reporting.AdEventListener

/**
 * Base of the rewarded adapters: loaded like every adapter, shown over an activity through
 * [displayAd]; the network's ad is freed with the adapter ([cleanupAd]).
 */
abstract class RewardedAdapter(
    adNetworkName: String,
    adNetwork: String,
    mIba: Boolean,
    priority: Int,
    filters: List<AdapterFilter>?,
    appServices: AppServices,
    taskExecutorService: TaskExecutorService,
    listener: AdEventListener,
    score: Double,
) : NetworkAdAdapterBase(
    adNetworkName,
    adNetwork,
    mIba,
    priority,
    filters,
    appServices,
    taskExecutorService,
    listener,
    score,
), FullscreenAdAdapter {

    /** The listener of the last [show]. */
    protected var adapterListener: AdapterListener? = null

    /** Shows the loaded ad over [activity]. */
    abstract fun displayAd(activity: Activity)

    /** Frees the network's ad. */
    abstract fun cleanupAd()

    override fun show(activity: Activity, listener: AdapterListener) {
        // Stored before displayAd runs, so any callback the subclass fires while displaying
        // already finds the listener; each show replaces the previous one.
        adapterListener = listener
        displayAd(activity)
    }

    override fun cleanup() {
        // The base cleanup runs first and the network ad is freed second, so the base state is
        // already cleared when cleanupAd runs.
        super.cleanup()
        cleanupAd()
    }

    /** Reports the ad as displayed to the adapter's event dispatcher. */
    protected fun notifyShown() {
        adAdapterCallbackDispatcher.onAdDisplayed(this, null)
    }
}
