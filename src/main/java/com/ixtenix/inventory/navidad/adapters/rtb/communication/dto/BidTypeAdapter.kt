/*
 * Writing then reading gives back the same constant, since toJson emits the system name that
 * fromJson matches.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/**
 * Reads a bid type by its system name, ignoring case; other types (native, audio) read as null and
 * are not rendered.
 */
class BidTypeAdapter {
    /**
     * Example: "Banner" and "banner" both give MRAID, and "native" gives null.
     */
    @FromJson
    fun fromJson(value: String): BidType? =
        BidType.entries.firstOrNull { it.systemName.equals(value, ignoreCase = true) }

    @ToJson
    fun toJson(value: BidType): String = value.systemName
}
