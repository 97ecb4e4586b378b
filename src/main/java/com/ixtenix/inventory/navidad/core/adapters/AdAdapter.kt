/*
 * Contract for an ad network adapter used during selection. An adapter loads ads against a
 * selection request and reports bid, floor and max prices. It also exposes result states and
 * filters, and releases its resources in cleanup.
 */
package com.ixtenix.inventory.navidad.core.adapters

import android.app.Activity
import androidx.annotation.UiThread
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.core.selection.AdSelectionRequest
import com.ixtenix.inventory.navidad.core.storage.AdUnitResultStates
import ads.mediation.SelectionProcessor
import addata.AdData
import app.filter.AdapterFilter
import adapter.settings.AdapterSettings

interface AdAdapter {

    /**
     * Callers must invoke this on the main thread. Both processor and request may be null.
     */
    @UiThread
    fun loadAd(processor: SelectionProcessor?, activity: Activity, request: AdSelectionRequest?)

    fun attachActivity(activity: Activity)
    fun createLoader(request: AdSelectionRequest?): AdapterFilter?

    fun getListener(): AdSelectionRequest?
    fun setListener(listener: AdSelectionRequest?)

    fun getTimestamp(): Long

    fun getAdData(): AdData?
    fun getBidPrice(): Double?

    fun setBidPrice(bidPrice: Double?)

    fun getFloorPrice(): Double?
    fun getMaxPrice(): Double?
    fun getConfig(): AdapterSettings?
    fun configureHeaderBiddingPrivacy(activity: Activity) = Unit

    fun getAdapterName(): String
    fun getResultStates(): List<AdUnitResultStates>
    fun getStoredResultStates(): List<AdUnitResultStates>

    fun resolveAdUnit(adUnits: AdUnits): AdapterFilter?
    fun findFilter(request: AdSelectionRequest): AdapterFilter?

    fun isReady(): Boolean

    fun getAdapterId(): String
    fun getCustomParameters(): Map<String, Any>?
    fun setFloorPrice(price: Double?)
    fun setPriority(priority: Int)
    /**
     * Defaults to an empty map for adapters that add no callback parameters.
     */
    fun getCallbackParameters(): Map<String, String> = emptyMap()

    fun cleanup()
}
