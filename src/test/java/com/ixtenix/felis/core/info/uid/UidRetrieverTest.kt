/*
 * Exercises the UID retriever through the core component in three ways: generation on the first
 * activity's creation, reading from the .uid file in filesDir, and setUid with its listeners. The
 * retriever is looked up on every access because startProcess replaces the component, which is how
 * the tests see what a later process holds. await runs suspending calls on the IO dispatcher while
 * the test thread keeps draining the main looper.
 */
package com.ixtenix.felis.core.info.uid

import android.app.Activity
import android.os.Looper
import app.di.FelisComponentImpl
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.startProcess
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The UID as the core component resolves it once the first activity is created. */
@RunWith(RobolectricTestRunner::class)
class UidRetrieverTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The file the retriever reads and writes; tests write it before any activity exists or delete
     * it after a restart.
     */
    private val uidFile get() = File(app.filesDir, ".uid")
    private val retriever get() = (FelisCore.getComponent() as FelisComponentImpl).uidRetrieverProvider.get()

    @Before
    fun start() = startProcess()

    /** Runs [block] off the main thread, idling the main looper until it is done. */
    private fun <T> await(block: suspend () -> T): T {
        // Runs on IO rather than the test thread because block may wait on main-looper work that
        // only the loop below runs.
        val result: Deferred<T> = CoroutineScope(Dispatchers.IO).async { block() }
        val deadline = System.currentTimeMillis() + 10_000
        while (!result.isCompleted) {
            // Fails after ten seconds instead of hanging the run.
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return result.getCompleted()
    }

    @Test
    fun firstActivityGeneratesAUidThatIsSavedToTheFileAndKeptByTheNextProcess() {
        Robolectric.buildActivity(Activity::class.java).create()
        val uid = await { retriever.awaitUid() }
        assertTrue(uid, uid.startsWith("felis-"))
        // The file can be written after the UID is returned, so this polls until its content
        // matches.
        await { while (!uidFile.exists() || uidFile.readText() != uid) Thread.sleep(10) }

        startProcess()
        // Deleting the file after the restart shows the new process already holds the saved UID
        // without rereading it.
        uidFile.delete()
        assertEquals(uid, retriever.uid)
    }

    @Test
    fun theUidFileWinsOverGeneratingOne() {
        // The leading space and trailing newline are gone from the UID expected below.
        uidFile.writeText(" felis-from-file\n")
        Robolectric.buildActivity(Activity::class.java).create()
        assertEquals("felis-from-file", await { retriever.awaitUid() })
    }

    @Test
    fun setUidSavesTheNewUidAndTellsTheListenersOnTheMainThread() {
        val told = mutableListOf<Pair<String, Boolean>>()
        retriever.addListener(object : UidProvider.UidListener {
            override fun onUidChanged(uid: String) {
                told += uid to (Looper.myLooper() == Looper.getMainLooper())
            }
        })
        await { retriever.setUid("felis-new") }
        // Exactly one call, and it ran on the main thread.
        assertEquals(listOf("felis-new" to true), told)
        assertEquals("felis-new", uidFile.readText())
        startProcess()
        assertEquals("felis-new", retriever.uid)
    }
}
