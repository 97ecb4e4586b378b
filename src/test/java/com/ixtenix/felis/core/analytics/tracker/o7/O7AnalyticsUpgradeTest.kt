/*
 * Builds a version-1 database by hand whose event table has no immediate column, then starts the
 * process so the core's store has to open and migrate it. It then checks that engine events logged
 * afterwards reach the analytics path. The host list points at the backend before startProcess, so
 * every request the core makes goes there. The tracker's config is set by hand once the main
 * looper is idle, so batching and the upload path are in force before anything is logged. Uploads
 * are filtered to the engine group because other groups share the same path.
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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The first-party store after an app update from its first schema, which has no immediate column. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [BackendHosts::class])
class O7AnalyticsUpgradeTest {

    private val backend = FelisBackend("/analytics")

    @After
    fun stop() = backend.close()

    @Test
    fun aStoreOfTheFirstSchemaIsMigratedAndItsEngineEventsAreUploadedAsNotOnDemand() {
        // SQLite can only create the file once its parent directory exists. The name has to be the
        // one the core opens, or this table would never reach the migration.
        val file = RuntimeEnvironment.getApplication().getDatabasePath("felis.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE `o7_analytics_events` (`seqNum` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `gid` TEXT NOT NULL, " +
                "`eid` TEXT NOT NULL, `rts` INTEGER, `p1` TEXT, `p2` TEXT, `p3` INTEGER, `p4` INTEGER, `p5` TEXT, `data` TEXT, " +
                "`reportingId` TEXT, `res` INTEGER, `appVersion` TEXT NOT NULL, `sid` INTEGER NOT NULL, `usid` INTEGER, " +
                "`wifi` INTEGER NOT NULL, `rtzo` INTEGER NOT NULL, `oDE` INTEGER)")
            // Version 1 marks the file as the first schema, so opening it at the current version
            // takes the upgrade path instead of creating a new store.
            db.version = 1
        }
        BackendHosts.hosts = listOf(backend.url())
        connectToNetwork()
        startProcess()
        val tracker = (FelisCore.component as FelisComponentImpl).o7TrackerProvider.get()
        shadowOf(Looper.getMainLooper()).idle()
        // Assigned after startup work queued on the main looper has run, with batching on and the
        // path the backend serves.
        tracker.analyticsConfig = AnalyticsConfig(batchBigQueryEvents = true, allowedEvents = emptyList(), analyticsPath = "/analytics")

        Robolectric.buildActivity(Activity::class.java).setup()
        FelisCore.getAnalytics().logEvents(Array(10) { """{"gid":"engine","eid":"e$it","rts":${1000 + it}}""".toByteArray() })
        val engineEvents = { body: String -> JSONArray(body).let { a -> (0 until a.length()).map { a.getJSONObject(it) } }.filter { it.getString("gid") == "engine" } }
        assertTrue(idleUntil { backend.received("/analytics").any { engineEvents(it.body).isNotEmpty() } })
        // single fails if engine events came in more than one request, so this also checks that
        // all ten went out together.
        val uploaded = engineEvents(backend.received("/analytics").single { engineEvents(it.body).isNotEmpty() }.body)
        assertEquals(10, uploaded.size)
        // The engine's events carry no oDE, so none of them is on demand.
        assertTrue(uploaded.none { it.getBoolean("oDE") })
    }
}
