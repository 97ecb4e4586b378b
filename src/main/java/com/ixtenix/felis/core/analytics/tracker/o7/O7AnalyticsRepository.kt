package com.ixtenix.felis.core.analytics.tracker.o7

/**
 * The first-party analytics events: kept in the local store until they are sent in batches.
 */
interface O7AnalyticsRepository {

    /** Keeps [event] until it is sent. */
    suspend fun store(event: O7AnalyticsEvent)

    /** The number of events kept. */
    suspend fun countEvents(): Int

    /** Drops the events kept too long; true when it dropped any, so the rest should be sent now. */
    suspend fun trimOldEvents(): Boolean

    /** Sends up to [limit] of the kept events and removes them once sent; a failure throws. */
    suspend fun sendEvents(limit: Int)
}
