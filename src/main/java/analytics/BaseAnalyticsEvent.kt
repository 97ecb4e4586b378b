package analytics

/**
 * The first-party event (see [events.AnalyticsEvent]) with the argument names of the callers that
 * import it from this package. Group and event ids come from the callers.
 */
open class AnalyticsEvent : events.AnalyticsEvent {

    constructor(
        groupId: String,
        eventId: String,
        critical: Boolean = false,
        label: String? = null,
        error: String? = null,
        category2: String? = null
    ) : super(
        groupId = groupId,
        eventId = eventId,
        isOnDemand = critical,
        data = error,
        param1 = label,
        param2 = category2
    )

    constructor(
        eventCategory: String,
        eventType: String,
        reportingEnabled: Boolean = false,
        data: String? = null,
        dynamicData: Boolean = false
    ) : super(
        groupId = eventCategory,
        eventId = eventType,
        isOnDemand = reportingEnabled,
        data = data,
        immediate = dynamicData
    )
}
