package advertising

/**
 * Container class for advertising ID information.
 *
 * @param id The advertising ID, may be null.
 * @param isLimitAdTrackingEnabled The state of limit ad tracking.
 */
data class AdvertisingIdInfo(val id: String?, val isLimitAdTrackingEnabled: Boolean)
