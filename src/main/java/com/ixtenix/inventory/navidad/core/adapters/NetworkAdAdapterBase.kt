package com.ixtenix.inventory.navidad.core.adapters

import ads.mediation.AdAdapterBase
import app.filter.AdapterFilter
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.selection.AdSelectionRequest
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

    /** The filter that keeps this adapter from loading for [request], or null when none does. */
    override fun findFilter(request: AdSelectionRequest): AdapterFilter? = createLoader(request)
}
