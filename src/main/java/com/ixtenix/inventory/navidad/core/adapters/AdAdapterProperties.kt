/*
 * Forwards each read or write straight to the matching AdAdapter getter or setter and caches
 * nothing, so every read calls the getter anew. adData and getCallbackDispatcher assert non-null
 * with !!, so they throw NullPointerException when getAdData() returns null, while the other
 * values keep their getters' nullability.
 */
package com.ixtenix.inventory.navidad.core.adapters

import adapter.settings.AdapterSettings
import addata.AdData
import com.ixtenix.inventory.navidad.core.selection.AdSelectionRequest

/*
 * The adapter's getters as the Kotlin callers read them: property form of the AdAdapter functions.
 */

val AdAdapter.adapterName: String get() = getAdapterName()

val AdAdapter.adapterId: String get() = getAdapterId()

/** The selection request of the current load. */
val AdAdapter.listener: AdSelectionRequest? get() = getListener()

/** [listener] under the name the processors use. */
@get:JvmName("selectionRequestOf")
val AdAdapter.selectionRequest: AdSelectionRequest? get() = getListener()

/** [AdAdapter.getListener] under the name the tail processor uses. */
fun AdAdapter.getSelectionRequest(): AdSelectionRequest? = getListener()

/** The adapter's event dispatcher. */
val AdAdapter.adData: AdData get() = getAdData()!!

/** [adData] under the name the tail processor uses. */
fun AdAdapter.getCallbackDispatcher(): AdData = getAdData()!!

/**
 * Writes go through to setBidPrice unchanged, null included.
 */
var AdAdapter.bidPrice: Double?
    get() = getBidPrice()
    set(value) = setBidPrice(value)

/**
 * Forwards to setFloorPrice the same way; maxPrice, below, has no setter.
 */
var AdAdapter.floorPrice: Double?
    get() = getFloorPrice()
    set(value) = setFloorPrice(value)

val AdAdapter.maxPrice: Double? get() = getMaxPrice()

val AdAdapter.config: AdapterSettings? get() = getConfig()

val AdAdapter.timestamp: Long get() = getTimestamp()

val AdAdapter.customParameters: Map<String, Any>? get() = getCustomParameters()
