package analytics.events

import com.ixtenix.felis.core.compat.ConfigCompat

/**
 * Promo creative events share one layout: p1 is the news id, p5 the creative id, and data the news
 * type.
 */
class LanveBexClickEvent(creativeId: Long, newsType: String, newsId: String?) :
	AnalyticsEvent("promo-main", "creative-click", p1 = newsId, p5 = creativeId, data = newsType)

class LanveBexShowEvent(creativeId: Long, newsType: String, newsId: String?) :
	AnalyticsEvent("promo-main", "creative-show", p1 = newsId, p5 = creativeId, data = newsType)

/**
 * Open and close are marked immediate = true, unlike click and show.
 */
class PromoOpenEvent(creativeId: Long, newsType: String, newsId: String?) :
	AnalyticsEvent("promo-main", "open", p1 = newsId, p5 = creativeId, data = newsType, immediate = true)

class PromoCloseEvent(creativeId: Long, newsType: String, newsId: String?) :
	AnalyticsEvent("promo-main", "close", p1 = newsId, p5 = creativeId, data = newsType, immediate = true)

/**
 * Error types go in p2 and details in p3; unlike PromoErrorEvent, this one also carries the news
 * id in p1.
 */
class PromoErrorDetailsEvent(errorType: String, errorDetails: String?, newsId: String?) :
	AnalyticsEvent("promo-error-details", "data-content-error", p1 = newsId, p2 = errorType, p3 = errorDetails)

class PromoShowReadyEvent(details: String?, newsType: String, newsId: String?) :
	AnalyticsEvent("promo-main", "show-ready", p1 = newsId, p3 = details, data = newsType, immediate = true)

class FelisActivityFinishEvent(activityName: String?, reason: String?) :
	AnalyticsEvent("felis-activity", "finish", p2 = activityName, p3 = reason)

class PromoErrorEvent(errorType: String, errorDetails: String?) :
	AnalyticsEvent("promo-error", "data-content-error", p2 = errorType, p3 = errorDetails)

/**
 * These events carry the config timestamp as their event value, read when each event is
 * constructed.
 */
class PromoUnityAppMainEvent :
	AnalyticsEvent("promo-unity", "app-main", eventValue = ConfigCompat.getConfigTimestamp())

class PromoUnityAppResumeEvent :
	AnalyticsEvent("promo-unity", "app-resume", eventValue = ConfigCompat.getConfigTimestamp())

class PromoUnityAppSceneEvent :
	AnalyticsEvent("promo-unity", "app-scene", eventValue = ConfigCompat.getConfigTimestamp())

class PromoDataTimestampMissingEvent :
	AnalyticsEvent("promo-data", "data-ts-missing", eventValue = ConfigCompat.getConfigTimestamp())

class PromoUnityAppPauseEvent(elapsedTime: Long) :
	AnalyticsEvent("promo-unity", "app-pause", eventValue = ConfigCompat.getConfigTimestamp(), p4 = elapsedTime)

class VgEnterEvent(source: String?, vgScreen: String?, time: Long) :
	AnalyticsEvent("vg", "enter", p2 = source, p3 = vgScreen, p4 = time)

/**
 * Exit has the enter fields plus a caller-given event value and a duration in p5.
 */
class VgExitEvent(eventValue: Long, source: String?, vgScreen: String?, time: Long, duration: Long) :
	AnalyticsEvent("vg", "exit", eventValue = eventValue, p2 = source, p3 = vgScreen, p4 = time, p5 = duration)

class PromoAlreadyShownEvent(newsType: String?) :
	AnalyticsEvent("promo-main", "already-shown", data = newsType)

/**
 * eventValue may be null here, unlike in VgExitEvent.
 */
class VgScreenOpenEvent(eventValue: Long?, source: String?, currentVGScreen: String, time: Long) :
	AnalyticsEvent("vg", "screen-open", eventValue = eventValue, p2 = source, p3 = currentVGScreen, p4 = time)

/**
 * The promo events above under one name, as the news plugin, the splash and the news managers
 * create them: the last argument picks the event, the others are that event's arguments.
 */
class PromoEvent private constructor(event: events.AnalyticsEvent) : AnalyticsEvent(event) {

	/** The already-shown event for a news type. */
	constructor(newsType: String?) : this(PromoAlreadyShownEvent(newsType) as events.AnalyticsEvent)

	/** The app-pause event with its elapsed time. */
	constructor(elapsedTime: Long) : this(PromoUnityAppPauseEvent(elapsedTime) as events.AnalyticsEvent)

	/** The events without arguments: 14 app main, 15 app resume, 16 app scene, else data timestamp missing. */
	constructor(kind: Int) : this(
		when (kind) {
			14 -> PromoUnityAppMainEvent()
			15 -> PromoUnityAppResumeEvent()
			16 -> PromoUnityAppSceneEvent()
			else -> PromoDataTimestampMissingEvent()
		} as events.AnalyticsEvent
	)

	/** 0: activity finish (activity name, reason); 5: error (type, details). */
	constructor(first: String?, second: String?, kind: Int) : this(
		when (kind) {
			0 -> FelisActivityFinishEvent(first, second)
			else -> PromoErrorEvent(first.orEmpty(), second)
		} as events.AnalyticsEvent
	)

	/** 6: error details (type, details, news id); 11: show ready (details, news type, news id). */
	constructor(first: String?, second: String?, third: String?, kind: Int) : this(
		when (kind) {
			11 -> PromoShowReadyEvent(first, second.orEmpty(), third)
			else -> PromoErrorDetailsEvent(first.orEmpty(), second, third)
		} as events.AnalyticsEvent
	)

	/** The creative events (creative id, news type, news id): 7 close, 8 open, 9 click, 10 show. */
	constructor(creativeId: Long, newsType: String, newsId: String?, kind: Int) : this(
		when (kind) {
			7 -> PromoCloseEvent(creativeId, newsType, newsId)
			8 -> PromoOpenEvent(creativeId, newsType, newsId)
			9 -> LanveBexClickEvent(creativeId, newsType, newsId)
			else -> LanveBexShowEvent(creativeId, newsType, newsId)
		} as events.AnalyticsEvent
	)
}
