/*
 * Maps the base adapter's calls onto three splash hooks. showAd(activity) starts loadAd(activity),
 * and show stores the listener and calls displayAd. cleanup frees the network ad after the base.
 * The no-argument loadAd does nothing, so loading only happens with an activity.
 */
package splash

import android.app.Activity
import ads.mediation.AdapterListener
import ads.mediation.FullscreenAdAdapter
import app.filter.AdapterFilter
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.adapters.NetworkAdAdapterBase
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import reporting.AdEventListener

/**
 * Base of the splash adapters: the splash is loaded over the activity the selection runs on
 * ([loadAd] with the activity) and shown like the other full-screen ads ([displayAd]); the
 * network's ad is freed with the adapter ([cleanupAd]).
 */
abstract class SplashAdapter(
    adProviderId: String,
    adNetwork: String,
    mIba: Boolean,
    priority: Int,
    filters: List<AdapterFilter>?,
    appServices: AppServices,
    taskExecutorService: TaskExecutorService,
    listener: AdEventListener,
    score: Double,
) : NetworkAdAdapterBase(
    adProviderId,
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

    /** Loads the splash over [activity]. */
    abstract fun loadAd(activity: Activity)

    /** Frees the network's ad. */
    abstract fun cleanupAd()

    /** Shows the loaded splash over [activity]. */
    abstract fun displayAd(activity: Activity)

    override fun show(activity: Activity, listener: AdapterListener) {
        // Stored first so callbacks fired during displayAd find it; a later show replaces it.
        adapterListener = listener
        displayAd(activity)
    }

    /**
     * Any load through this entry starts nothing unless a subclass overrides it.
     */
    override fun loadAd() {}

    override fun showAd(activity: Activity) {
        loadAd(activity)
    }

    override fun cleanup() {
        super.cleanup()
        // Runs after the base cleanup, so the network ad is freed last.
        cleanupAd()
    }
}
