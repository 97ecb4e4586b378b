/*
 * Robolectric test that engine events passed to FelisCore.getAnalytics().logEvents as JSON byte
 * arrays reach the o7_analytics_events table of felis.db. The write is asynchronous, so the test
 * polls the table through raw SQL, idling the main looper between looks, and then compares the
 * stored fields.
 */
package com.ixtenix.felis.core.analytics

import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.startProcess
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The engine's events (JSON bytes) through the app's analytics into the first-party tracker's store. */
@RunWith(RobolectricTestRunner::class)
class LegacyEngineEventTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() = startProcess()

    /**
     * runCatching gives null while the database or table does not exist yet. All five columns come
     * back as strings, so rts 1234 reads as "1234".
     */
    private fun storedRow(groupId: String): List<String?>? = runCatching {
        SQLiteDatabase.openDatabase(app.getDatabasePath("felis.db").path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT eid, rts, p1, p3, usid FROM o7_analytics_events WHERE gid = ?", arrayOf(groupId)).use { c ->
                if (c.moveToFirst()) (0 until c.columnCount).map { c.getString(it) } else null
            }
        }
    }.getOrNull()

    @Test
    fun engineEventsAreStoredWithTheirFieldsAndMalformedOnesDropped() {
        // The malformed entry comes first, so the stored row shows that a bad entry does not stop
        // the ones after it.
        FelisCore.getAnalytics().logEvents(arrayOf(
            "not json".toByteArray(),
            """{"gid":"engine","eid":"level-up","rts":1234,"p1":"forest","p3":7,"usid":42}""".toByteArray()
        ))
        val deadline = System.currentTimeMillis() + 10_000
        var row = storedRow("engine")
        while (row == null) {
            // Fails with "event not stored" once 10 s pass without a row.
            assertTrue("event not stored", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
            row = storedRow("engine")
        }
        assertEquals(listOf("level-up", "1234", "forest", "7", "42"), row)
    }
}
