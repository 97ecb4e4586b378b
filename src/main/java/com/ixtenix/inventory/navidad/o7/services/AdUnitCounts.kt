/*
 * Keeps a running count per ad unit in memory and sums those counts over all units of one ad type.
 */
package com.ixtenix.inventory.navidad.o7.services

import com.ixtenix.inventory.api.core.AdTypes
import com.ixtenix.inventory.api.core.AdUnits

/**
 * Object responsible for keeping a count for each ad unit.
 */
internal object AdUnitCounts {

    private val adUnitCounts by lazy { mutableMapOf<AdUnits, Int>() }

    fun incrementCount(adUnit: AdUnits) {
        // An unseen unit starts at 1; a unit already at 2 becomes 3.
        adUnitCounts[adUnit] = adUnitCounts[adUnit]?.inc() ?: 1
    }

    fun countByAdType(adType: AdTypes): Int {
        // The map is copied before filtering. A type with no counted units sums to 0.
        return adUnitCounts.toMap().filterKeys { it.type == adType }.values.sum()
    }
}
