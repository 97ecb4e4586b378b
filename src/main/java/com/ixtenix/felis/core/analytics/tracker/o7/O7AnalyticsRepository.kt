package com.ixtenix.felis.core.analytics.tracker.o7

/**
 * The first-party analytics events: kept in the local store until they are sent in batches.
 */
interface O7AnalyticsRepository {

    /** Keeps [event] until it is sent. */
    suspend fun store(event: O7AnalyticsEvent)

    /** The number of events kept. */
    suspend fun countEvents(): Int

    /** Whether an event marked immediate is kept, so the kept events should be sent now. */
    suspend fun hasImmediateEvents(): Boolean

    /**
     * Sends up to [limit] of the kept events to [path] (the analytics path of the remote config)
     * and removes them once sent; a failure, or no path, throws.
     */
    suspend fun sendEvents(limit: Int, path: String?)
}
