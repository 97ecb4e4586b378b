package com.ixtenix.inventory.navidad.core.selection.blocks

import com.ixtenix.inventory.navidad.core.selection.processors.AdSelectorProcessor

/**
 * Result of a mediation block selection process.
 *
 * Holds the most valuable processor and the clearing value.
 */
data class MediationBlockResult(
    val mostValuableProcessor: AdSelectorProcessor?,
    val clearingValue: Double?
)
