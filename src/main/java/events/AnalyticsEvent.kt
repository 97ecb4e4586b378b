/*
 * Carries one analytics event as twelve read-only fields plus a settable engine session id. Every
 * non-copy constructor maps its own argument names onto the primary one and leaves timeStamp to
 * its default, so the time is taken when the event is built. The copy constructor keeps the
 * original time but not engineSessionId, which starts null on the copy. toString prints all twelve
 * fields for logs.
 */
package events

/**
 * A first-party analytics event: the twelve fields the O7 tracker stores and uploads. Callers
 * pass group and event ids; the secondary constructors take the argument names their callers use.
 */
open class AnalyticsEvent(
    val groupId: String,
    val eventId: String,
    val timeStamp: Long = System.currentTimeMillis(),
    val elapsedTime: Long? = null,
    val isOnDemand: Boolean = false,
    val data: String? = null,
    val param1: String? = null,
    val param2: String? = null,
    val param3: Long? = null,
    val param4: Long? = null,
    val param5: String? = null,
    val immediate: Boolean = false
) {

    /** Engine session the event came from; set by the engine bridge, null for native events. */
    var engineSessionId: Long? = null

    /** A copy of [event]'s twelve fields, for subclasses that pick an existing event by kind. */
    protected constructor(event: AnalyticsEvent) : this(
        event.groupId,
        event.eventId,
        event.timeStamp,
        event.elapsedTime,
        event.isOnDemand,
        event.data,
        event.param1,
        event.param2,
        event.param3,
        event.param4,
        event.param5,
        event.immediate
    )

    /**
     * Category/action names map as follows: category and action become the ids; value goes to
     * param3, res2 to param4, res to data; alc, label and lbl go to param1, param2 and param5; hit
     * goes to isOnDemand, time to elapsedTime and interaction to immediate. Example: value = 5,
     * label = "home" gives param3 = 5, param2 = "home", everything else null or false.
     */
    constructor(
        eventCategory: String,
        eventAction: String,
        value: Long? = null,
        hit: Boolean = false,
        alc: String? = null,
        label: String? = null,
        lbl: String? = null,
        res: String? = null,
        res2: Long? = null,
        time: Long? = null,
        interaction: Boolean = false
    ) : this(
        groupId = eventCategory,
        eventId = eventAction,
        elapsedTime = time,
        isOnDemand = hit,
        data = res,
        param1 = alc,
        param2 = label,
        param3 = value,
        param4 = res2,
        param5 = lbl,
        immediate = interaction
    )

    /**
     * Only source, type, data and immediate are set; all params stay null and isOnDemand false.
     */
    constructor(
        from: String,
        type: String,
        data: String? = null,
        immediate: Boolean = false
    ) : this(
        groupId = from,
        eventId = type,
        data = data,
        immediate = immediate
    )

    /**
     * Ad provider events put the placement flag in isOnDemand and the placement name and error
     * code in param1 and param2, leaving param3 and param4 null.
     */
    constructor(
        provider: String,
        event: String,
        placement: Boolean = false,
        placementName: String? = null,
        errorCode: String? = null,
        errorName: String? = null
    ) : this(
        groupId = provider,
        eventId = event,
        isOnDemand = placement,
        param1 = placementName,
        param2 = errorCode,
        param5 = errorName
    )

    /**
     * Strings are quoted and numbers are not, except immediate; a null string prints as 'null',
     * the same as the text "null".
     */
    override fun toString(): String {
        return "AnalyticsEvent: {groupId='" + groupId +
                "',eventId='" + eventId +
                "',timeStamp=" + timeStamp +
                ",elapsedTime=" + elapsedTime +
                ",isOnDemand=" + isOnDemand +
                ",data='" + data +
                "',param1='" + param1 +
                "',param2='" + param2 +
                "',param3=" + param3 +
                ",param4=" + param4 +
                ",param5='" + param5 +
                "',immediate='" + immediate + "'}"
    }
}
