package com.ixtenix.felis.core.info

/**
 * Battery charge in percent (0 to 100) and whether it is charging (a full battery counts as
 * charging).
 */
data class BatteryInfo(
    val percent: Float,
    val isCharging: Boolean
)
