/*
 * Moshi adapter that converts adapter types to and from their system names.
 */
package com.ixtenix.inventory.navidad.o7.config

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/**
 * Reads an adapter type by its system name, ignoring case; an unknown name reads as null, so the
 * adapter config simply has no type.
 */
class AdAdapterTypeAdapter {
    /**
     * The first match in declaration order wins; "video" and "Video" both read as VIDEO, while a
     * name such as "banner" reads as null.
     */
    @FromJson
    fun fromJson(value: String): AdAdapterType? =
        AdAdapterType.entries.firstOrNull { it.systemName.equals(value, ignoreCase = true) }

    @ToJson
    fun toJson(value: AdAdapterType): String = value.systemName
}
