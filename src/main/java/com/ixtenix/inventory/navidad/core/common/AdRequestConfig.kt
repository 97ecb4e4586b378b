package com.ixtenix.inventory.navidad.core.common

import com.ixtenix.inventory.api.core.AdUnits

/**
 * Which outside network an ad request goes to and for which ad unit (null before the adapter got
 * one).
 */
data class AdRequestConfig(
    val externalName: String,
    val adUnits: AdUnits?,
)
