/*
 * Three Moshi adapters converting the AdInfoEventData enums to and from their value strings; they
 * act only once added to the Moshi instance that serializes the event.
 */
package com.ixtenix.inventory.navidad.core.events.types

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/**
 * Writes and reads [AdInfoEventData.PricePrecision] by its value; an unknown value reads as an
 * estimate.
 */
class AdEventInfoPricePrecisionAdapter {
    /**
     * Never yields null: fromValue falls back to ESTIMATED, so even an unrelated string reads as
     * ESTIMATED.
     */
    @FromJson
    fun fromJson(value: String): AdInfoEventData.PricePrecision =
        AdInfoEventData.PricePrecision.fromValue(value)

    /**
     * Writes the lowercase value, e.g. PRECISE as "precise".
     */
    @ToJson
    fun toJson(value: AdInfoEventData.PricePrecision): String = value.value
}

/**
 * Writes and reads [AdInfoEventData.Type] by its value; an unknown value reads as null.
 */
class AdEventInfoTypeAdapter {
    /**
     * Case is ignored, so "IMPRESSION-EVENT" and "impression-event" both read as IMPRESSION_EVENT.
     */
    @FromJson
    fun fromJson(value: String): AdInfoEventData.Type? =
        AdInfoEventData.Type.entries.firstOrNull { it.value.equals(value, ignoreCase = true) }

    @ToJson
    fun toJson(value: AdInfoEventData.Type): String = value.value
}

/**
 * Writes and reads [AdInfoEventData.RevenueSource] by its value; an unknown value reads as null.
 */
class AdEventInfoRevenueSourceAdapter {
    @FromJson
    fun fromJson(value: String): AdInfoEventData.RevenueSource? =
        AdInfoEventData.RevenueSource.entries.firstOrNull { it.value.equals(value, ignoreCase = true) }

    @ToJson
    fun toJson(value: AdInfoEventData.RevenueSource): String = value.value
}
