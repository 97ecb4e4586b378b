/*
 * Starts MainActivity the way the launcher does and then calls its engine-facing binding fields
 * directly, checking the messages that UnityPlayer records. The splash runs first, then its 2 s
 * wait, and MainActivity is built from the intent the splash started. A default uncaught-exception
 * handler collects failures from background threads so they become assertions, and @After resets
 * it. awaitMessages polls the main looper and the recorded messages under a 10 s deadline, because
 * some messages come from background work.
 */
package com.ixtenix.engine

import android.os.Looper
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.SplashActivity
import com.ixtenix.felis.startProcess
import com.unity3d.player.UnityPlayer
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The bindings that MainActivityComponent gives MainActivity, called as the engine calls them (through
 * the activity's fields); what they send reaches the Unity stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class EngineBindingsTest {

    /**
     * Assigned in startMainActivity before every test.
     */
    private lateinit var activity: MainActivity

    /** What the app's background threads threw and nothing caught (on a device: a crash). */
    private val uncaught = java.util.Collections.synchronizedList(mutableListOf<Throwable>())

    /** The launcher's start: splash, its 2 s wait, then MainActivity with the intent the splash started. */
    @Before
    fun startMainActivity() {
        // Installed first, so failures thrown while the process and activities start are collected
        // too.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> uncaught += e }
        startProcess()
        // The recorded messages are static, so messages left over from earlier tests are dropped
        // here.
        UnityPlayer.clearSentMessages()
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        // The 2 s matches the splash's wait; without it no MainActivity intent has been started
        // and nextStartedActivity below would be null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        activity = Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    /** Idles the main looper until the engine has received [count] messages [method] (background work included). */
    private fun awaitMessages(method: String, count: Int = 1): List<UnityPlayer.Message> {
        // On timeout the loop returns whatever it has found. If a caller asks for 2 messages and
        // only 1 arrives within 10 s, it gets a list of size 1, and its own check fails instead of
        // hanging.
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val found = UnityPlayer.sentMessages().filter { it.method == method }
            if (found.size >= count || System.currentTimeMillis() > deadline) return found
            // The sleep gives background threads time to post their work before the next idle.
            Thread.sleep(20)
        }
    }

    @Test
    fun loadingScreenTellsTheEngineThatTheDialogsAfterLoadingHaveClosed() {
        // single() fails if the post-loading message was sent more than once.
        assertEquals("NativeInterface", awaitMessages("_OnPostLoadingDialogClosed").single().gameObject)
        assertTrue(activity.loadingScreenBinding.isPostLoadingDialogClosed())
    }

    /**
     * Reset so the collecting handler does not outlive this test class.
     */
    @After
    fun restoreUncaughtExceptionHandler() = Thread.setDefaultUncaughtExceptionHandler(null)

    @Test
    fun displayObstructionsReachTheEngineAtStartWithoutACrashAndAgainAfterALayoutChange() {
        val atStart = awaitMessages("_OnDisplayObstructionsInfoChange")
        val first = atStart.first()
        // Only throwables whose stack passes through a class in an .obstructions. package count,
        // so unrelated background errors don't fail this test.
        assertEquals(emptyList<Throwable>(), uncaught.filter { e -> e.stackTrace.any { it.className.contains(".obstructions.") } })
        assertEquals("NativeInterface", first.gameObject)
        // With no layout yet, the first report has no obstructions and an all-zero safe area.
        assertEquals("""{"orientation":"portrait","obstructions":[],"safeArea":{"top":0,"bottom":0,"left":0,"right":0}}""", first.payload)
        activity.mainView.layout(0, 0, 100, 50)
        // A layout at a new size must add exactly one report: if 1 arrived at start, the call
        // waits for 2 and the assertion expects 2.
        assertEquals(atStart.size + 1, awaitMessages("_OnDisplayObstructionsInfoChange", atStart.size + 1).size)
    }

    @Test
    fun gameWallShowWithNoGameWallRegisteredTellsTheEngineTheDialogWasCancelled() {
        // Waits for the post-loading message first, so the call below runs after loading has
        // finished.
        awaitMessages("_OnPostLoadingDialogClosed")
        activity.gameWallBinding.ShowGameWall()
        val cancelled = awaitMessages("_NativeDialogCancelled").single()
        // Both values are compared as one pair; the cancellation carries an empty payload.
        assertEquals("NativeInterface" to "", cancelled.gameObject to cancelled.payload)
    }

    @Test
    fun closingTheDreamBubbleTellsTheEngineItClosed() {
        awaitMessages("_OnPostLoadingDialogClosed")
        // The dream bubble is reached through the inventory binding, not through a binding of its
        // own.
        activity.inventoryBinding.getDreamBubble().closeDreamBubble()
        assertEquals("NativeInterface", awaitMessages("SetDreamBubbleClosed").single().gameObject)
    }
}
