/*
 * Logs ten engine events through the core's analytics entry point and waits until the backend has
 * them and the tracker's table is empty. Before each test, setup points every host at the backend,
 * brings the network up and starts the process. The tracker's config is injected by hand once the
 * main looper is idle. storedEvents opens the database file directly and read-only, so the
 * emptiness check does not go through the tracker's own code.
 */
package com.ixtenix.felis.core.analytics.tracker.o7

import android.app.Activity
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import app.config.AnalyticsConfig
import app.di.FelisComponentImpl
import backend.FelisBackend
import com.ixtenix.felis.BackendHosts
import com.ixtenix.felis.connectToNetwork
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.idleUntil
import com.ixtenix.felis.startProcess
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The first-party tracker's batched upload of its Room store to the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [BackendHosts::class])
class O7AnalyticsUploadTest {

    private val backend = FelisBackend(ANALYTICS_PATH)

    @Before
    fun start() {
        BackendHosts.hosts = listOf(backend.url())
        connectToNetwork()
        startProcess()
    }

    @After
    fun stop() = backend.close()

    /**
     * Returns -1 when the file or table cannot be opened or the count yields no row. A store that
     * does not exist yet is therefore never taken for an emptied one, which counts 0.
     */
    private fun storedEvents(): Int = runCatching {
        val path = RuntimeEnvironment.getApplication().getDatabasePath("felis.db").path
        SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT COUNT(*) FROM o7_analytics_events", null).use { if (it.moveToFirst()) it.getInt(0) else -1 }
        }
    }.getOrDefault(-1)

    @Test
    fun tenStoredEventsAreUploadedAsOneBatchAndDeleted() {
        // The analytics part of the config names the upload path (the downloaded config can't be read here).
        val tracker = (FelisCore.component as FelisComponentImpl).o7TrackerProvider.get()
        shadowOf(Looper.getMainLooper()).idle()
        tracker.analyticsConfig = AnalyticsConfig(batchBigQueryEvents = true, allowedEvents = emptyList(), analyticsPath = ANALYTICS_PATH)

        Robolectric.buildActivity(Activity::class.java).setup()
        FelisCore.getAnalytics().logEvents(Array(10) { """{"gid":"engine","eid":"e$it","rts":${1000 + it}}""".toByteArray() })
        val engineEvents = { body: String -> JSONArray(body).let { a -> (0 until a.length()).map { a.getJSONObject(it) } }.filter { it.getString("gid") == "engine" } }
        // Waiting on both conditions matters: the request can arrive before the rows are deleted,
        // so waiting on the request alone would race the count.
        assertTrue(idleUntil { backend.received(ANALYTICS_PATH).any { engineEvents(it.body).isNotEmpty() } && storedEvents() == 0 })

        // All ten in one signed batch; the store is empty afterwards.
        val batch = backend.received(ANALYTICS_PATH).single { engineEvents(it.body).isNotEmpty() }
        // Sorted because the order inside the batch is not checked; the expected list is e0
        // through e9.
        assertEquals((0 until 10).map { "e$it" }, engineEvents(batch.body).map { it.getString("eid") }.sorted())
        // Only the presence of these query keys is checked, not their values.
        assertTrue(batch.query.keys.containsAll(listOf("uid", "timestamp", "signature")))
    }

    private companion object {
        const val ANALYTICS_PATH = "/analytics"
    }
}
