/*
 * Holds three Boolean compliance flags and an age-gate state as one immutable value.
 */
package legislation

import com.ixtenix.inventory.api.o7.legislation.AgeGateState

data class LegislationData(
    val isIbaAdapter: Boolean,
    val hasPassedAgeGate: AgeGateState,
    val isChildDirected: Boolean,
    val hasIbaConsent: Boolean
)
