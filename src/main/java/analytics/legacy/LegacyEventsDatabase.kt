/*
 * SQLiteOpenHelper over the legacy bqevent.db at version 1 that only reads its event table and
 * deletes the file. onCreate and onUpgrade are empty, so this helper never builds or changes the
 * schema.
 */
package analytics.legacy

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import logging.LoggerHolder.logger

class LegacyEventsDatabase(
    val context: Context,
) : SQLiteOpenHelper(context, NAME, null, VERSION) {

    override fun onCreate(database: SQLiteDatabase) {
    }

    override fun onUpgrade(database: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    /**
     * close comes first so that the helper holds no open connection when the file is removed.
     */
    fun deleteDatabase() {
        close()
        val deleted = context.deleteDatabase(NAME)
        if (!deleted) {
            logger
        }
    }

    @Throws(IllegalArgumentException::class)
    fun readEvents(): List<LegacyEvent> {
        val events = mutableListOf<LegacyEvent>()
        // Rows come back ordered by seqnum ascending, an empty table gives an empty list, and use
        // closes the cursor.
        readableDatabase.query("event", arrayOf("seqnum", "data"), null, null, null, null, "seqnum ASC", null).use { cursor ->
            val sequenceNumberColumnIndex = cursor.getColumnIndexOrThrow("seqnum")
            val dataColumnIndex = cursor.getColumnIndexOrThrow("data")

            while (cursor.moveToNext()) {
                events += LegacyEvent(
                    sequenceNumber = cursor.getLong(sequenceNumberColumnIndex),
                    data = cursor.getString(dataColumnIndex),
                )
            }
        }
        return events
    }

    companion object {
        private const val VERSION = 1
        private const val NAME = "bqevent.db"
    }
}
