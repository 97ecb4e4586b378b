/*
 * Checks the session events the core writes into the tracker's table as activities come and go,
 * and the session state MainActivity drives. Counts are read straight from the database file with
 * a read-only query on gid and eid. They are polled while idling the main looper because events
 * are stored asynchronously. A cold start is expected once per process and a hot start on each
 * later return to the foreground. The volume event is expected once per session.
 */
package com.ixtenix.felis.core.session

import android.app.Activity
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.startProcess
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Session events from the app's start wiring, as the O7 tracker stores them. */
@RunWith(RobolectricTestRunner::class)
class SessionEventsTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() = startProcess()

    /**
     * Returns 0 when the file or table does not exist yet, so polling before the first write just
     * keeps waiting.
     */
    private fun storedEvents(groupId: String, eventId: String): Int = runCatching {
        SQLiteDatabase.openDatabase(app.getDatabasePath("felis.db").path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT COUNT(*) FROM o7_analytics_events WHERE gid = ? AND eid = ?", arrayOf(groupId, eventId))
                .use { cursor -> if (cursor.moveToFirst()) cursor.getInt(0) else 0 }
        }
    }.getOrDefault(0)

    /**
     * Polls for up to ten seconds; the final assert fails on more rows than count as well as on
     * fewer.
     */
    private fun waitForEvents(groupId: String, eventId: String, count: Int) {
        val deadline = System.currentTimeMillis() + 10_000
        while (storedEvents(groupId, eventId) < count && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertEquals("$groupId/$eventId", count, storedEvents(groupId, eventId))
    }

    @Test
    fun firstForegroundIsAColdStartAndEachReturnAHotStart() {
        val first = Robolectric.buildActivity(Activity::class.java).setup()
        waitForEvents("session-devel", "cold-start", 1)
        first.pause().stop()
        // The process lifecycle stops 700 ms after the last activity stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        val second = Robolectric.buildActivity(Activity::class.java).setup()
        waitForEvents("session-devel", "hot-start", 1)
        // Still one: coming back to the foreground adds no second cold start.
        assertEquals(1, storedEvents("session-devel", "cold-start"))
        second.pause().stop()
    }

    @Test
    fun mainActivityResumedBeginsTheSessionWhichReportsTheVolumeOnceAndItsPauseStopsIt() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(FelisCore.session.isStarted())
        assertTrue(!FelisCore.session.isPaused())
        // While resumed, the app lifecycle holds this MainActivity instance; after the pause it
        // holds null.
        assertSame(main.get(), FelisCore.getAppLifecycle().activity)
        waitForEvents("volume", "volume-level", 1)

        main.pause()
        assertTrue(FelisCore.session.isPaused())
        assertNull(FelisCore.getAppLifecycle().activity)
        main.resume()
        shadowOf(Looper.getMainLooper()).idle()
        // A pause and resume in the same session adds no second volume event.
        assertEquals(1, storedEvents("volume", "volume-level"))
        main.pause().stop()
    }
}
