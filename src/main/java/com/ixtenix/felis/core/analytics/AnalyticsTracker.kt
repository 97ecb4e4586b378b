/*
 * Contract of the app's analytics; implementations supply only the abstract methods. The default
 * methods only forward under other names: getSetting and getFlag go to isEventEnabled,
 * track(Event) and trackRevenue go to logEvent(Event), and track, trackEvent and sendEvent for
 * events.AnalyticsEvent go to logEventIfActive. Which track overload runs depends on the
 * argument's static type.
 */
package com.ixtenix.felis.core.analytics

import analytics.events2.AdRevenueEvent
import analytics.events2.Event

/**
 * The app's analytics: typed [Event]s go to the external trackers, legacy events (JSON bytes
 * from the engine) to the first-party tracker. Consent decides which trackers may send.
 */
interface AnalyticsTracker {

    /** Whether the event group [name] has an active placement; null before start. */
    fun isEventEnabled(name: String): Boolean?

    /** [isEventEnabled] under the names the news plugin uses. */
    fun getSetting(name: String): Boolean? = isEventEnabled(name)

    /**
     * Same result as getSetting.
     */
    fun getFlag(name: String): Boolean? = isEventEnabled(name)

    /** [logEvent] under the name several callers use. */
    fun track(event: Event) = logEvent(event)

    fun logEvent(event: Event)

    /** Stores a first-party event if its group is active (or it is on demand). */
    fun logEventIfActive(event: events.AnalyticsEvent)

    /**
     * A first-party event goes the ordinary way: kept if its group is active, or if it is marked
     * on demand (the flag is read only on this path).
     */
    fun track(event: events.AnalyticsEvent) = logEventIfActive(event)

    /** [track] under the names several callers use. */
    fun trackEvent(event: events.AnalyticsEvent) = track(event)

    /**
     * sendEvent and trackEvent both pass through track, so overriding track changes them as well.
     */
    fun sendEvent(event: events.AnalyticsEvent) = track(event)

    /** Stores a first-party event. */
    fun logEvent(event: events.AnalyticsEvent)

    /** An ad revenue goes to the external trackers like any typed event. */
    fun trackRevenue(event: AdRevenueEvent) = logEvent(event)

    fun updateConsent(enabled: Boolean)

    fun logEvents(events: Array<ByteArray>)

    fun logEvent(event: ByteArray)

    fun getFirebaseId(): String?

    companion object {
        /**
         * The rewarded-video view counts at which the external trackers also get a
         * RewardedVideoImpression event (AnalyticsImpl). The first commit does not show the
         * counts, so none is set.
         */
        @JvmField
        val rewardedVideoImpressionCounts: Set<Int> = emptySet()
    }
}
