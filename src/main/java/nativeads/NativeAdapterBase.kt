/*
 * Shared base of the native network adapters. Loading and filtering come from AdAdapterBase, and
 * show keeps the unit's listener and renders through displayAd. cleanup ends with destroy, so the
 * network ad is freed after the base clean-up.
 */
package nativeads

import android.app.Activity
import ads.mediation.AdAdapterBase
import ads.mediation.AdapterListener
import ads.mediation.FullscreenAdAdapter
import app.filter.AdapterFilter
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.selection.AdSelectionRequest
import reporting.AdEventListener

/**
 * Base of the native adapters: loaded like every adapter, rendered over an activity through
 * [displayAd]; the network's ad is freed with the adapter ([destroy]). The services stay reachable
 * for the adapter's proxy callback.
 */
abstract class NativeAdapterBase(
    val adProviderId: String,
    adNetworkName: String,
    iba: Boolean,
    timeoutSeconds: Int,
    filters: List<AdapterFilter>?,
    val appServices: AppServices,
    val taskExecutorService: TaskExecutorService,
    listener: AdEventListener,
    score: Double,
) : AdAdapterBase(
    adProviderId,
    adNetworkName,
    iba,
    timeoutSeconds,
    filters,
    appServices,
    taskExecutorService,
    listener,
    score,
), FullscreenAdAdapter {
    /** The listener of the last [show]. */
    protected var adapterListener: AdapterListener? = null

    /** The selection request of the current load; null before the first load. */
    protected val selection: AdSelectionRequest?
        get() = getListener()

    /**
     * The filter for a load is whatever createLoader builds for the request, possibly null.
     */
    override fun findFilter(request: AdSelectionRequest): AdapterFilter? = createLoader(request)

    /** Renders the loaded ad over [activity]. */
    abstract fun displayAd(activity: Activity)

    override fun show(activity: Activity, listener: AdapterListener) {
        // The listener is kept before rendering, so callbacks raised by displayAd can already
        // reach it.
        adapterListener = listener
        displayAd(activity)
    }

    /** Frees the network's ad. */
    abstract fun destroy()

    override fun cleanup() {
        // The base clean-up runs first, then the subclass frees its network ad.
        super.cleanup()
        destroy()
    }
}
