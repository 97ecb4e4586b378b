package nativeads

import ads.mediation.AdAdapterBase
import app.filter.AdapterFilter
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.selection.AdSelectionRequest
import reporting.AdEventListener

/**
 * Base of the native adapters: loaded like every adapter; the network's ad is freed with the
 * adapter ([destroy]). The services stay reachable for the adapter's proxy callback.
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
) {
    /** The selection request of the current load; null before the first load. */
    protected val selection: AdSelectionRequest?
        get() = getListener()

    override fun findFilter(request: AdSelectionRequest): AdapterFilter? = createLoader(request)

    /** Frees the network's ad. */
    abstract fun destroy()

    override fun cleanup() {
        super.cleanup()
        destroy()
    }
}
