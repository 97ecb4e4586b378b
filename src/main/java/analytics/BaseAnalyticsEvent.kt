/*
 * Offers three ways to build an events.AnalyticsEvent. A numeric kind picks a predefined event,
 * which is passed to the base constructor that takes an event. The other two forms take a group
 * and an event id and map the caller's argument names onto the base's fields.
 */
package analytics

/**
 * The first-party event (see [events.AnalyticsEvent]) with the argument names of the callers that
 * import it from this package. Group and event ids come from the callers.
 */
open class AnalyticsEvent : events.AnalyticsEvent {

    /**
     * The merged form of the argument-free [AnalyticsEvents]: [kind] picks the event (2 sign-in
     * successful, 22 first run, 28 image generated, 29 share popup shown).
     */
    constructor(kind: Int) : this(eventOfKind(kind))

    private constructor(event: events.AnalyticsEvent) : super(event)


    /**
     * label goes to param1, category2 to param2, error to the data field, and critical to the
     * on-demand flag.
     */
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

    /**
     * Unlike the form above, its last Boolean sets immediate and its string goes straight to data;
     * no param slots are filled.
     */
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

    private companion object {
        // Any other kind, for example 3, throws IllegalArgumentException, so the public kind
        // constructor accepts only 2, 22, 28 and 29.
        fun eventOfKind(kind: Int): events.AnalyticsEvent = when (kind) {
            2 -> AnalyticsEvents.SigninSuccessful()
            22 -> AnalyticsEvents.FirstRun()
            28 -> AnalyticsEvents.ImageGenerated()
            29 -> AnalyticsEvents.PopupShown()
            else -> throw IllegalArgumentException("No analytics event of kind $kind")
        }
    }
}
