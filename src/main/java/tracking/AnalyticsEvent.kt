package tracking

/**
 * The first-party event (see [events.AnalyticsEvent]) with the argument names of the callers that
 * import it from this package.
 */
open class AnalyticsEvent(
    groupId: String,
    eventId: String,
    timeStamp: Long = System.currentTimeMillis(),
    elapsedTime: Long? = null,
    isOnDemand: Boolean = false,
    data: String? = null,
    vendorId: String? = null,
    sourceName: String? = null,
    createdAt: Long? = null,
    expiresAt: Long? = null,
    type: String? = null,
    isActive: Boolean = false
) : events.AnalyticsEvent(
    groupId = groupId,
    eventId = eventId,
    timeStamp = timeStamp,
    elapsedTime = elapsedTime,
    isOnDemand = isOnDemand,
    data = data,
    param1 = vendorId,
    param2 = sourceName,
    param3 = createdAt,
    param4 = expiresAt,
    param5 = type,
    immediate = isActive
)
