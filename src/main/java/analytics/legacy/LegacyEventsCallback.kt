/*
 * Room callback that, when the new database is first created, copies every legacy event into
 * o7_analytics_events. Each row's JSON is parsed into an O7AnalyticsEvent, given the row's
 * sequence number, converted to ContentValues and inserted. Any failure removes the rows copied so
 * far, and the legacy file is deleted whether the copy succeeds or fails.
 */
package analytics.legacy

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsEvent
import com.ixtenix.felis.core.analytics.tracker.o7.O7Markers
import com.ixtenix.felis.core.networking.util.JsonParser
import dagger.Lazy
import logging.LoggerHolder.logger

class LegacyEventsCallback(
    val legacyDb: LegacyEventsDatabase?,
    val jsonParser: Lazy<JsonParser>,
) : RoomDatabase.Callback() {

    override fun onCreate(db: SupportSQLiteDatabase) {
        // legacyDb is null when bqevent.db did not exist, so there is nothing to import.
        if (legacyDb == null) return

        try {
            val jsonParser = jsonParser.get()
            logger
            O7Markers.marker
            legacyDb.readEvents().forEach { legacyEvent ->
                val event =
                    jsonParser.fromJson(O7AnalyticsEvent::class.java, legacyEvent.data)
                        ?: throw Exception("Parsing event failed: ${legacyEvent.data}")
                // toInt keeps only the low 32 bits, so a sequence number above Int.MAX_VALUE comes
                // out changed.
                event.sequenceNumber = legacyEvent.sequenceNumber.toInt()
                // With CONFLICT_ABORT, a duplicate key throws, which sends control to the catch
                // block.
                db.insert("o7_analytics_events", SQLiteDatabase.CONFLICT_ABORT, event.toContentValues())
            }
            logger
            O7Markers.marker
        } catch (e: Exception) {
            logger
            O7Markers.marker
            db.apply {
                // Clearing the rows and the table's SQLITE_SEQUENCE entry resets autoincrement,
                // which leaves the table as if no import had run.
                delete("o7_analytics_events", null, null)
                delete("SQLITE_SEQUENCE", "NAME=?", arrayOf("o7_analytics_events"))
            }
        } finally {
            legacyDb.deleteDatabase()
        }
    }

    /**
     * Maps the event onto the columns of o7_analytics_events. Imported events always get immediate
     * set to false.
     */
    fun O7AnalyticsEvent.toContentValues() =
        ContentValues().apply {
            put("seqNum", sequenceNumber)
            put("gid", groupId)
            put("eid", eventId)
            put("rts", timeStamp)
            put("p1", param1)
            put("p2", param2)
            put("p3", param3)
            put("p4", param4)
            put("p5", param5)
            put("data", data)
            put("reportingId", reportingId)
            put("res", elapsedTime)
            put("appVersion", appVersion)
            put("sid", sessionId)
            put("usid", engineSessionId)
            put("wifi", network)
            put("rtzo", timeZoneOffset)
            put("oDE", isOnDemand)
            put("immediate", false)
        }
}
