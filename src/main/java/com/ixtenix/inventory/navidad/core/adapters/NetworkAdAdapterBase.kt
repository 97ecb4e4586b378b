/*
 * Extends AdAdapterBase, passing every constructor argument straight through, and adds per-load
 * fields the RTB subclasses share. selectionRequest is set only by trackRequest and is separate
 * from selection, which reads the base getListener(), so the two can differ. trackRequest derives
 * placement from adUnit first, so adUnit must be assigned before it for the adapter's own unit to
 * take precedence. The report and notify methods do nothing but forward to base members.
 */
package com.ixtenix.inventory.navidad.core.adapters

import ads.mediation.AdAdapterBase
import app.filter.AdapterFilter
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.selection.AdSelectionRequest
import errors.LoadError
import reporting.AdEventListener

/**
 * An adapter of one ad network's provider: what the banner, interstitial and rewarded adapter
 * bases share. It keeps the provider id, the network name and the services at hand
 * for the adapters, and reads the selection request the adapter loads for.
 */
abstract class NetworkAdAdapterBase(
    val adProviderId: String,
    adNetworkName: String,
    iba: Boolean,
    timeoutSeconds: Int,
    filters: List<AdapterFilter>?,
    protected val appServices: AppServices,
    protected val taskExecutorService: TaskExecutorService,
    adEventListener: AdEventListener,
    score: Double,
) : AdAdapterBase(
    adProviderId,
    adNetworkName,
    iba,
    timeoutSeconds,
    filters,
    appServices,
    taskExecutorService,
    adEventListener,
    score,
) {
    /** The selection request of the current load; null before the first load. */
    protected val selection: AdSelectionRequest?
        get() = getListener()

    // What the RTB adapters read and report through, shared by the banner, interstitial and
    // rewarded bases: the load's selection request, ad unit and placement, and the load and show
    // reports.

    /** The selection request of the current load, as the adapter last received it. */
    @JvmField var selectionRequest: AdSelectionRequest? = null

    /** The ad unit the adapter was resolved for. */
    @JvmField var adUnit: AdUnits? = null

    /** The placement the bid is requested for: the ad unit's id, else the selection's. */
    @JvmField var placement: String? = null

    /**
     * Example: adUnit null and a request whose adUnits has id "x" give placement "x"; both null
     * give null, overwriting any earlier placement.
     */
    protected fun trackRequest(request: AdSelectionRequest?) {
        // Overwritten on every call, so only the latest request is kept.
        selectionRequest = request
        placement = (adUnit ?: request?.adUnits)?.id
    }

    fun reportLoadError(error: LoadError) {
        scheduleShow(error)
    }

    fun notifyReady() {
        scheduleLoad(true)
    }

    fun notifyClosed() {
        notifyAvailability()
    }

    /** Reports the ad as completed; [completed] is the event's rewarded flag. */
    fun finishRequest(completed: Boolean) {
        // Passes this adapter as the event source together with the flag.
        adAdapterCallbackDispatcher.onAdCompleted(this, completed)
    }

    /** The filter that keeps this adapter from loading for [request], or null when none does. */
    override fun findFilter(request: AdSelectionRequest): AdapterFilter? = createLoader(request)
}
