/*
 * Runs the engine's promo news end to end in MainActivity, with creatives served from a local
 * FelisBackend reached through the BackendHosts shadow. A grid holding a panoramic and a video
 * creative is handed to the news store's pending requests, and then the auto news pager is opened.
 * The test checks that the first page pans its image as accelerometer events arrive and that the
 * arrow moves to the video page with a player attached. It also checks that each page's impression
 * URL is requested with its creative type. The accelerometer feature and sensor are set up before
 * initNews, and the grid is delivered only once the news plugin has registered itself.
 */
package app.news.promo

import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import app.vast.VastTracker
import backend.FelisBackend
import com.ixtenix.engine.promo.PromoNewsBindingImpl
import com.ixtenix.felis.BackendHosts
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.connectToNetwork
import com.ixtenix.felis.idleUntil
import com.ixtenix.felis.startProcess
import java.time.Duration
import java.util.Date
import news.NewsPlugin
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

/** The auto news pager of the engine's promo news: a panoramic image panned by the motion sensor, then a video page. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [BackendHosts::class])
class PromoNewsViewTest {

    private val backend = FelisBackend("/analytics")

    @After
    fun stop() = backend.close()

    /**
     * Each creative points its image, impression and click URLs at the backend and has the backend
     * hold its image, so the download is answered.
     */
    private fun creative(id: String) = JSONObject().put("id", id).put("ts", 1_700_000_000_000)
        .put("bIU", "${backend.url()}/news/$id.png").put("iU", "${backend.url()}/news/$id-impression?n=1")
        .put("cU", "${backend.url()}/news/$id-click?n=1").also { backend.hold("/news/$id.png", "image $id") }

    @Test
    fun pagerPansThePanoramicImageWithTheAccelerometerAndPlaysTheVideoOfTheNextPage() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, true)
        BackendHosts.hosts = listOf(backend.url())
        connectToNetwork()
        startProcess()
        // Cleared so that the wait below sees the listener set by this run's initNews.
        VastTracker.sharedListener = null
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val sensors = activity.getSystemService(SensorManager::class.java)
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        shadowOf(sensors).addSensor(accelerometer)
        val binding = activity.inventoryBinding.getPromoNews() as PromoNewsBindingImpl
        binding.initNews()
        assertTrue(idleUntil { VastTracker.sharedListener != null })
        val news = VastTracker.sharedListener as NewsPlugin
        backend.hold("/news/v1.mp4", "video v1")
        val panoramic = creative("p1").put("cVM", "panoramicView")
        val video = creative("v1").put("vU", "${backend.url()}/news/v1.mp4")
        val grid = JSONObject().put("pc", JSONObject().put("nC", JSONObject().put("pS", "all").put("cs", JSONArray().put(panoramic).put(video))))
        // Iterates over a copy, so the entries can change while each one is answered with the
        // grid.
        news.store.pendingEntries.toList().forEach { it.onResult(grid, Date(), false) }
        assertTrue(idleUntil { news.autoNewsManager.ready })
        // The video is fetched exactly once while the news is prepared, before the pager opens.
        assertEquals(1, backend.received("/news/v1.mp4").size)

        binding.openAutoNews()
        // Three seconds of main-looper time let the pager settle on its first page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val view = news.promoNewsView
        val first = view.pagerAdapter!!.pendingHolder!!
        assertEquals("p1", first.promoItem.creativeData.id)
        assertTrue(first.panning)
        val startX = first.mainImage.x
        // Two readings 0.1 s apart (the timestamps are in nanoseconds) with an x value of 2, so
        // the listener sees a change over time and the image's x must move from where it started.
        listOf(1_000_000_000L, 1_100_000_000L).forEach { time ->
            shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setTimestamp(time).setValues(floatArrayOf(2f, 0f, 0f)).build())
        }
        assertNotEquals(startX, first.mainImage.x)

        // The right arrow moves the pager to the next page, and idling again lets it settle there.
        view.rightArrow!!.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val second = view.pagerAdapter!!.pendingHolder!!
        assertEquals("v1", second.promoItem.creativeData.id)
        assertNotNull(second.videoView!!.player)
        assertTrue(idleUntil { backend.received("/news/v1-impression").isNotEmpty() })
        // The cT value marks each impression with its creative kind: video for v1 and static for
        // the panoramic p1.
        assertEquals("video", backend.received("/news/v1-impression").single().query["cT"])
        assertEquals("static", backend.received("/news/p1-impression").single().query["cT"])
    }
}
