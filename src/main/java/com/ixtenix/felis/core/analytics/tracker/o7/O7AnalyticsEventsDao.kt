/*
 * Room DAO over the stored first-party events. Events go in through insertEventWithLimit, which
 * keeps the table below a cap by dropping the smallest sequence numbers first. They leave through
 * fetchEventsInTransaction, where a caller-supplied function loads and sends a batch (for example
 * via loadEvents) and the sequence numbers it reports are deleted. Both run as one Room
 * transaction, so a failure rolls back every change.
 */
package com.ixtenix.felis.core.analytics.tracker.o7

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction

/**
 * The stored first-party events (table o7_analytics_events); O7AnalyticsEventsDaoImpl is Room's
 * implementation. Events are kept oldest first by their sequence number.
 */
@Dao
interface O7AnalyticsEventsDao {

    @Insert
    suspend fun insertEvent(event: O7AnalyticsEvent)

    @Query("SELECT EXISTS (SELECT * FROM o7_analytics_events WHERE `immediate` == 1 LIMIT 1)")
    suspend fun hasImmediateEvents(): Boolean

    @Query("SELECT COUNT(*) FROM o7_analytics_events")
    suspend fun countEvents(): Int

    /**
     * The subquery picks the smallest seqNum, the oldest event; on an empty table nothing is
     * deleted.
     */
    @Query("DELETE FROM o7_analytics_events WHERE seqNum IN (SELECT seqNum FROM o7_analytics_events ORDER BY seqNum ASC LIMIT 1)")
    suspend fun deleteOldestEvent()

    /**
     * Rows come oldest first; SQLite treats a negative limit as no limit.
     */
    @Query("SELECT * FROM o7_analytics_events ORDER BY seqNum ASC LIMIT (:numberOfEventsToLoad)")
    suspend fun loadEvents(numberOfEventsToLoad: Int): List<O7AnalyticsEvent>

    @Query("DELETE FROM o7_analytics_events WHERE seqNum in (:seqNums)")
    suspend fun deleteBySeqNums(seqNums: List<Int>)

    /**
     * Stores [event], first dropping the oldest events while [maxBufferAmount] or more are kept,
     * all in one transaction.
     */
    @Transaction
    suspend fun insertEventWithLimit(event: O7AnalyticsEvent, maxBufferAmount: Int) {
        // E.g. with maxBufferAmount 3 and 5 stored events, three are deleted (5→2) and the insert
        // brings it to 3. With a cap of 0 or less, the loop empties the table and one event
        // remains.
        var count = countEvents()
        while (count >= maxBufferAmount && count > 0) {
            deleteOldestEvent()
            count--
        }
        insertEvent(event)
    }

    /** Runs [fetchFunction] and deletes the events it names as sent, in one transaction. */
    @Transaction
    suspend fun fetchEventsInTransaction(fetchFunction: suspend () -> List<Int>) {
        // Running the fetch and the delete in one transaction means an exception inside
        // fetchFunction rolls back the whole batch, so no events are lost.
        sendEventsBatch(fetchFunction)
    }

    /**
     * [fetchFunction] loads and sends a batch and gives the sequence numbers it sent; those are
     * deleted. A failure inside it throws before anything is deleted.
     */
    suspend fun sendEventsBatch(fetchFunction: suspend () -> List<Int>) {
        val sent = fetchFunction()
        // An empty result skips the delete statement entirely.
        if (sent.isNotEmpty()) {
            deleteBySeqNums(sent)
        }
    }
}
