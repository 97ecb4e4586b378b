package com.evvavex.core.data.advertisingid

data class AdvertisingIdInfo(
    val advertisingId: String?,
    /**
     * The user's advertising id preference.
     * If the user has enabled advertising identifier limited tracking, then this will be `true`.
     */
    val isLimitAdTrackingEnabled: Boolean,
) {
    /**
     * Prints both fields, including the raw id, so logging an instance logs the identifier.
     */
    override fun toString(): String {
        return "AdvertisingIdInfo(id=$advertisingId, isLimitAdTrackingEnabled=$isLimitAdTrackingEnabled)"
    }
}
