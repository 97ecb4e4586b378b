/*
 * Adapts two caller vocabularies to events.AnalyticsEvent by renaming arguments. In the ad
 * tracker's form the ad unit id fills elapsedTime; in the promo form the event value fills that
 * same slot. Subclasses can also wrap a ready event through the protected constructor.
 */
package analytics.events

/**
 * The first-party event (see [events.AnalyticsEvent]) with the argument names of the callers that
 * import it from this package: the ad event tracker and the promo events.
 */
open class AnalyticsEvent : events.AnalyticsEvent {

    protected constructor(event: events.AnalyticsEvent) : super(event)

    /**
     * adType, adUnitSize, sessionId, requestId and value fill param1 to param5 in that order, so
     * param3 takes a Long and param5 a String. The promo form below follows these kinds: its Long
     * p5 fills param3 and its String p3 fills param5.
     */
    constructor(
        eventName: String,
        eventId: String,
        timestamp: Long,
        adUnitId: Long?,
        insertedAdapter: Boolean,
        data: String?,
        adType: String?,
        adUnitSize: String?,
        sessionId: Long?,
        requestId: Long?,
        value: String?,
        immediate: Boolean = false
    ) : super(
        groupId = eventName,
        eventId = eventId,
        timeStamp = timestamp,
        elapsedTime = adUnitId,
        isOnDemand = insertedAdapter,
        data = data,
        param1 = adType,
        param2 = adUnitSize,
        param3 = sessionId,
        param4 = requestId,
        param5 = value,
        immediate = immediate
    )

    /** The promo form: the text slots p1-p3 and number slots p4-p5 keep their kinds in the base fields. */
    constructor(
        groupId: String,
        eventId: String,
        eventValue: Long? = null,
        data: String? = null,
        p1: String? = null,
        p2: String? = null,
        p3: String? = null,
        p4: Long? = null,
        p5: Long? = null,
        immediate: Boolean = false
    ) : super(
        groupId = groupId,
        eventId = eventId,
        elapsedTime = eventValue,
        data = data,
        param1 = p1,
        param2 = p2,
        param3 = p5,
        param4 = p4,
        param5 = p3,
        immediate = immediate
    )
}
