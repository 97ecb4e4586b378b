/*
 * Shared base of the MREC network adapters. Loading and filtering come from AdAdapterBase, and
 * createView returns the loaded view while keeping the caller's listener. cleanup ends with
 * destroy, so the network ad is freed after the base clean-up.
 */
package mrec

import android.view.View
import ads.mediation.AdAdapterBase
import ads.mediation.AdapterListener
import app.filter.AdapterFilter
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.ads.mrec.MrecAdAdapter
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.selection.AdSelectionRequest
import reporting.AdEventListener

/**
 * Base of the MREC adapters: loaded like every adapter, shown as the view [getView] hands out
 * ([createView]); the network's ad is freed with the adapter ([destroy]). The services stay
 * reachable for the adapter's proxy callback.
 */
abstract class MrecAdapterBase(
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
), MrecAdAdapter {
    /** The listener handed over with the last [createView]. */
    protected var adapterListener: AdapterListener? = null

    /** The selection request of the current load; null before the first load. */
    protected val selection: AdSelectionRequest?
        get() = getListener()

    /**
     * The filter for a load is whatever createLoader builds for the request, possibly null.
     */
    override fun findFilter(request: AdSelectionRequest): AdapterFilter? = createLoader(request)

    /** The loaded MREC's view, or null when there is none. */
    abstract fun getView(): View?

    /** A view is asked for only once the MREC has loaded. */
    override fun createView(mrecAdProviderListener: AdapterListener): View {
        // The listener is stored before the view check, so even a call that throws replaces the
        // previous listener.
        adapterListener = mrecAdProviderListener
        // With no view, checkNotNull throws an IllegalStateException carrying this message instead
        // of returning null.
        return checkNotNull(getView()) { "The MREC ad has no view." }
    }

    /** Frees the network's ad. */
    abstract override fun destroy()

    override fun cleanup() {
        // The base clean-up runs first, then the subclass frees its network ad.
        super.cleanup()
        destroy()
    }
}
