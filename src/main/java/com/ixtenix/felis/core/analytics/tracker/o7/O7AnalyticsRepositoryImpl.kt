/*
 * Keeps analytics events through a lazily resolved DAO and uploads them in batches. store inserts
 * under the size cap, and the count and immediate checks ask the DAO directly. sendEvents loads a
 * batch and posts it with the event signature params. It then hands the sent sequence numbers back
 * to the DAO's transaction.
 */
package com.ixtenix.felis.core.analytics.tracker.o7

import com.ixtenix.felis.core.networking.CommonQueryParamsProvider
import com.ixtenix.felis.core.util.toStringMap
import signature.SignatureMagic
import dagger.Lazy as a_2

/**
 * Keeps the events in the Room store ([O7AnalyticsEventsDao]) and uploads them oldest first:
 * a batch is loaded, posted with the event signature params, and deleted in the same transaction
 * once the upload succeeded.
 */
internal class O7AnalyticsRepositoryImpl(
    private val eventDao: a_2<O7AnalyticsEventsDao>,
    private val commonQueryParamsProvider: CommonQueryParamsProvider,
    private val apiProvider: a_2<O7AnalyticsService>
) : O7AnalyticsRepository {

    /** Beyond this many kept events, the oldest ones are dropped to make room. */
    private val maxBufferAmount = 10_000

    override suspend fun store(event: O7AnalyticsEvent) {
        eventDao.get().insertEventWithLimit(event, maxBufferAmount)
    }

    override suspend fun countEvents(): Int = eventDao.get().countEvents()

    override suspend fun hasImmediateEvents(): Boolean = eventDao.get().hasImmediateEvents()

    override suspend fun sendEvents(limit: Int, path: String?) {
        // A missing path throws IllegalStateException before the database is touched, so nothing
        // is loaded or removed.
        checkNotNull(path) { "No analytics path in the config" }
        val dao = eventDao.get()
        dao.fetchEventsInTransaction {
            val events = dao.loadEvents(limit)
            if (events.isEmpty()) {
                emptyList()
            } else {
                val params = commonQueryParamsProvider.generateSignatureParams(SignatureMagic.Event).toStringMap()
                apiProvider.get().sendEvents(path, params, events)
                // These sequence numbers tell the transaction which rows to delete. An empty batch
                // posts nothing and returns an empty list. If the post throws, no list is
                // returned.
                events.map { it.sequenceNumber }
            }
        }
    }
}
