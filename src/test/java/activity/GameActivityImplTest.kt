/*
 * Robolectric test: after starting the app process, it checks that the manifest resolves the
 * activity's intent to this class, then builds the activity and expects creation to fail. The
 * exception message, the library lookup log and the top stack frame together pin where creation
 * stops.
 */
package activity

import android.content.Intent
import com.google.androidgamesdk.GameActivity
import com.ixtenix.felis.startProcess
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/**
 * The game-SDK activity: registered in the manifest, and its creation runs GameActivity's onCreate
 * up to loading the engine's native library, which a JVM cannot do (the engine is not rebuilt).
 */
@RunWith(RobolectricTestRunner::class)
class GameActivityImplTest {

    @Test
    fun manifestResolvesItAndCreateRunsIntoTheNativeLibraryLoad() {
        startProcess()
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, GameActivityImpl::class.java)
        // resolveActivity returns null for an undeclared activity, so the !! fails the test first.
        assertEquals(GameActivityImpl::class.java.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)

        val failure = assertThrows(ClassCastException::class.java) {
            Robolectric.buildActivity(GameActivityImpl::class.java, intent).create()
        }
        // Surface view, window and activity meta-data went through; the library lookup for the
        // default lib_name ("main") casts the class loader to the dex loader that finds .so files.
        assertTrue(ShadowLog.getLogsForTag("GameActivity").any { it.msg == "Looking for library libmain.so" })
        assertTrue(failure.message!!.contains("dalvik.system.BaseDexClassLoader"))
        // The top frame must be GameActivity.onCreate itself, so the cast fails inside the
        // library's code rather than in the subclass.
        assertEquals(GameActivity::class.java.name to "onCreate", failure.stackTrace[0].let { it.className to it.methodName })
    }
}
