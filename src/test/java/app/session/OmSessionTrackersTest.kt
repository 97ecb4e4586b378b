/*
 * Follows one OM SDK session through its life under Robolectric. The package metadata gets an
 * omsdk_v1_identifier before startProcess, an inline MRAID renderer's WebView becomes the
 * activity's content, and a simulated page-finished starts the session in SessionRegistry. Each
 * step then changes device state (screen off, music volume, process importance with the activity
 * stopped) and checks what reached the session. The checks read the last JavaScript evaluated in
 * the web view, the publisher's deviceVolume, and ViewVisitor's last measured state and handler.
 */
package app.session

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.view.View
import android.webkit.WebView
import app.visitor.ViewVisitor
import com.ixtenix.felis.idleUntil
import com.ixtenix.felis.startProcess
import com.ixtenix.inventory.renderer.RecordingRendererListener
import com.ixtenix.inventory.renderer.common.RendererSettings
import com.ixtenix.inventory.renderer.mraid.MraidInventoryRenderer
import com.ixtenix.inventory.renderer.mraid.MraidPlacement
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The OM SDK's own trackers around a running session: an MRAID creative's HTML session (started when
 * its page has finished) is registered, gets the app's foreground and screen-lock state through the
 * OMID bridge in its web view and the media volume on its publisher, and the view-tree walker measures
 * the creative's window while the session is active.
 */
@RunWith(RobolectricTestRunner::class)
class OmSessionTrackersTest {

    @Test
    fun anActiveSessionGetsStateAndVolumeAndTheWalkerMeasuresItsView() {
        val app = RuntimeEnvironment.getApplication()
        // Written into the shadow package info before startProcess, so the identifier is present
        // when the process starts.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData =
            Bundle().apply { putString("omsdk_v1_identifier", "Testpartner/1.0") }
        startProcess()
        val started = Robolectric.buildActivity(Activity::class.java).setup()
        val activity = started.get()
        val renderer = MraidInventoryRenderer(CoroutineScope(Dispatchers.Main), MraidPlacement.INLINE, RendererSettings(), RecordingRendererListener())
        renderer.load(activity, "<div id=\"ad\">creative</div>")
        val view = renderer.show(activity) as WebView
        // Set as content so the view has a window and a size for the walker to measure.
        activity.setContentView(view)
        // The web engine reports the page finished (Robolectric has no engine): the renderer starts the OM session.
        shadowOf(view).webViewClient.onPageFinished(view, "file:///android_asset/")
        assertTrue(idleUntil { SessionRegistry.INSTANCE.hasActiveSessions() })
        val session = SessionRegistry.INSTANCE.getActiveSessions().single()
        assertSame(view, session.view)
        // The foreground state goes through the web view's omidBridge, guarded against an
        // undefined bridge and keyed by the publisher's adSessionId.
        assertEquals("if(window.omidBridge!==undefined){omidBridge.setState(\"foregrounded\",\"${session.publisher.adSessionId}\")}",
            shadowOf(view).lastEvaluatedJavascript)

        // The walker measures the creative's window (its root view's rectangle on screen, then the views
        // inside); once the creative is hidden its window is left out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        val root = view.rootView
        // Prefix of the root window's entry: origin 0,0, the root view's own width and height,
        // then the start of its child list.
        val rect = "{\"x\":0,\"y\":0,\"width\":${root.width},\"height\":${root.height},\"childViews\":[{"
        // Requiring root.width > 0 stops the check from passing on a window that was never laid
        // out; the state string is the failure message.
        assertTrue(ViewVisitor.visitor.lastState.toString(), root.width > 0 && ViewVisitor.visitor.lastState.toString().contains(rect))
        view.visibility = View.INVISIBLE
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        // With the creative invisible, only a zero-size state with noOutputDevice false remains,
        // with no child views.
        assertEquals("{\"x\":0,\"y\":0,\"width\":0,\"height\":0,\"noOutputDevice\":false}", ViewVisitor.visitor.lastState.toString())
        // Made visible again so that the later steps run with a visible creative.
        view.visibility = View.VISIBLE

        // Screen off reaches the session as the device lock state.
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("if(window.omidBridge!==undefined){omidBridge.setDeviceLockState(\"locked\")}", shadowOf(view).lastEvaluatedJavascript)

        // A media volume change reaches the session's publisher as a share of the maximum.
        val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Half the maximum with integer division. With a maximum of 15, for example, that is 7, so
        // the expected share is 7/15, about 0.467.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0)
        // The change is announced by notifying this settings URI, which is what makes the session
        // see the new volume.
        app.contentResolver.notifyChange(Settings.System.getUriFor("volume_music_speaker"), null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals((audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2).toFloat() / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
            session.publisher.deviceVolume, 0.001f)

        // The app going to the background (its activity stopped, the process no longer foreground) reaches
        // the session as its state, and the walker stops.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(ActivityManager.RunningAppProcessInfo().apply {
            // IMPORTANCE_CACHED for this process's own pid means the process no longer counts as
            // foreground.
            processName = app.packageName; pid = Process.myPid(); importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
        }))
        // Pausing and stopping the only activity, together with the cached importance, produces
        // the backgrounded state.
        started.pause().stop()
        assertEquals("if(window.omidBridge!==undefined){omidBridge.setState(\"backgrounded\",\"${session.publisher.adSessionId}\")}",
            shadowOf(view).lastEvaluatedJavascript)
        // A null handler shows that the walker's scheduling stopped once the app went to the
        // background.
        assertNull(ViewVisitor.handler)
    }
}
