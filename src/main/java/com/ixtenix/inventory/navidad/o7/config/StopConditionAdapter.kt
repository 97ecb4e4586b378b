/*
 * Moshi adapter that converts stop conditions to and from their constant names.
 */
package com.ixtenix.inventory.navidad.o7.config

import com.ixtenix.inventory.navidad.core.common.StopConditions
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/**
 * Reads stop conditions by name, ignoring case; a name the SDK does not know becomes
 * [StopConditions.UNKNOWN] instead of failing the whole config.
 */
class StopConditionAdapter {
    /**
     * Matches the constant name ignoring case, taking the first in declaration order; every
     * unmatched name collapses into the same UNKNOWN.
     */
    @FromJson
    fun fromJson(value: String): StopConditions =
        StopConditions.entries.firstOrNull { it.name.equals(value, ignoreCase = true) }
            ?: StopConditions.UNKNOWN

    /**
     * Writes the constant's own name, so a value read as UNKNOWN is written back as "UNKNOWN", not
     * as the name it came from.
     */
    @ToJson
    fun toJson(value: StopConditions): String = value.name
}
