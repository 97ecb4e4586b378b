package app.config

/**
 * The analytics part of the remote config: whether events are batched, the event groups that
 * may be sent (readers call them group ids), and the upload path.
 */
data class AnalyticsConfig(
    val batchBigQueryEvents: Boolean,
    val allowedEvents: List<String>,
    val analyticsPath: String?,
    /** The id the backend groups this install's reports under; the config's field for it is not in the first commit. */
    val reportingId: String? = null
) {
    /** [reportingId] under the name the heartbeat reads. */
    val rId: String?
        get() = reportingId

    /** [allowedEvents] under the name the trackers read. */
    val groupIds: List<String>
        get() = allowedEvents

    /** Whether events go out in batches; O7AnalyticsTracker sends them one at a time when false. */
    val isEnabled: Boolean
        get() = batchBigQueryEvents
}
