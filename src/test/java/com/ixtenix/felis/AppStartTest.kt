/*
 * Runs the app start as Android runs it from the manifest, with startProcess before each test. It
 * covers the launcher intent through SplashActivity, its 2 s wait and MainActivity with the engine
 * view, a splash that is not the task root, and a deep link. Results are read from the shadowed
 * application's queue of started activities, the view tree, RecordingBridge and the tracker's
 * event table in felis.db. printTree writes MainActivity's view hierarchy to the test output.
 */
package com.ixtenix.felis

import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.services.ServiceAccess
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.hankislands.mi.R
import com.unity3d.player.UnityPlayer
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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

/** The app's start, as Android runs it from the manifest. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun createManifestProviders() = startProcess()

    private fun printTree(view: View, indent: String) {
        // Only positive ids can have resource names; an id with no entry gets an empty suffix
        // instead of failing the print.
        val id = if (view.id > 0) runCatching { " #" + view.resources.getResourceEntryName(view.id) }.getOrDefault("") else ""
        println(indent + view.javaClass.name + id)
        // Each child is printed two spaces deeper than its parent.
        if (view is ViewGroup) (0 until view.childCount).forEach { printTree(view.getChildAt(it), "$indent  ") }
    }

    /**
     * The !! fails the test at once if the manifest declares no launcher activity.
     */
    private fun launcherIntent(): Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

    @Test
    fun launcherStartShowsSplashThenMainActivityWithTheEngineView() {
        assertTrue(app is FelisApplication)
        assertNotNull(FelisCore.component)
        val launch = launcherIntent()
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)

        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        assertNotNull(splash.findViewById(R.id.animation))
        // Nothing may be started before the splash's wait has passed.
        assertNull(shadowOf(app).nextStartedActivity)

        // No splash animation in the resources: the splash waits 2 s, then starts the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        val controller = Robolectric.buildActivity(MainActivity::class.java, next).setup()
        // mUnityPlayer is the engine view whose attachment and pause state the lifecycle must
        // follow.
        val player = controller.get().mUnityPlayer
        println("Activities started: ${launch.component!!.shortClassName} -> ${next.component!!.shortClassName}")
        println("MainActivity's view tree:")
        printTree(controller.get().window.decorView, "  ")
        // While running, the engine view is attached and not paused; after destroy it must be
        // detached and paused.
        assertNotNull(player.parent)
        assertFalse(player.isPaused)
        controller.pause().stop().destroy()
        assertNull(player.parent)
        assertTrue(player.isPaused)
    }

    @Test
    fun splashThatIsNotTheTaskRootFinishesWithoutStartingMainActivityAndLogsIt() {
        val controller = Robolectric.buildActivity(SplashActivity::class.java, launcherIntent())
        // Must be set before create(), which is where the splash decides whether to finish.
        shadowOf(controller.get()).setIsTaskRoot(false)
        controller.create()
        assertTrue(controller.get().isFinishing)
        // 3 s is longer than the splash's 2 s wait, so a delayed start would have shown up by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNull(shadowOf(app).nextStartedActivity)
        // The activity-finish event reaches the first-party tracker's event store.
        idleUntil { storedEvents("felis-activity", "finish") != 0 }
        // Exactly one finish event, so a duplicate log fails.
        assertEquals(1, storedEvents("felis-activity", "finish"))
    }

    /** Events of the group and id in the tracker's store; 0 while Room has not created it yet. */
    private fun storedEvents(groupId: String, eventId: String): Int = runCatching {
        // The file is opened read-only; the ? placeholders bind the group and id, and COUNT(*)
        // always yields one row.
        SQLiteDatabase.openDatabase(app.getDatabasePath("felis.db").path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT COUNT(*) FROM o7_analytics_events WHERE gid = ? AND eid = ?", arrayOf(groupId, eventId))
                .use { cursor -> if (cursor.moveToFirst()) cursor.getInt(0) else 0 }
        }
    }.getOrDefault(0)

    @Test
    fun deeplinkActivityHandsTheIntentToTheBridgesStartsTheLauncherWhenItIsTheTaskRootAndFinishes() {
        // The explicit class sends the intent straight to DeeplinkActivity.
        val link = Intent(Intent.ACTION_VIEW).setClass(app, DeeplinkActivity::class.java)
        val activity = Robolectric.buildActivity(DeeplinkActivity::class.java, link).create().get()
        // assertSame requires the very Intent instance to reach the bridge, not an equal one.
        assertSame(link, RecordingBridge.handled.single())
        assertSame(app, ServiceAccess.appContext)
        // Built without setIsTaskRoot(false), unlike the splash test, so the task-root path runs
        // and starts the launcher screen.
        assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
