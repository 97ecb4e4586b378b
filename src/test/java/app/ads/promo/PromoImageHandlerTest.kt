/*
 * Robolectric tests that start MainActivity's promo news against a local FelisBackend, whose url
 * the BackendHosts shadow hands out as the only host. They then drive the NewsPlugin that the
 * start registers as VastTracker's shared listener. The first test answers every pending store
 * entry with a one-creative grid, waits until both managers are ready and the manual item has its
 * data, and checks that each url was fetched once, that both items share one source, and that the
 * cached files are named by the url's SHA-1. The second starts two loads on a fetcher for a file
 * the backend never holds and records what each callback hears, in order.
 */
package app.ads.promo

import app.vast.VastTracker
import backend.FelisBackend
import com.ixtenix.engine.promo.PromoNewsBindingImpl
import com.ixtenix.felis.BackendHosts
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.connectToNetwork
import com.ixtenix.felis.idleUntil
import com.ixtenix.felis.startProcess
import java.io.File
import java.security.MessageDigest
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import loading.LoadCallback
import news.NewsPlugin
import news.NewsPreparer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The promo creatives' image and video downloads, as the news managers of the engine's promo news precache them. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [BackendHosts::class])
class PromoImageHandlerTest {

    private val backend = FelisBackend("/analytics")

    @After
    fun stop() = backend.close()

    /** MainActivity's promo news, started as the engine starts it. */
    private fun startNews(): Pair<MainActivity, NewsPlugin> {
        // The hosts are set first, before the network, the process and the activity start.
        BackendHosts.hosts = listOf(backend.url())
        connectToNetwork()
        startProcess()
        // Cleared so that the wait below can only be ended by the listener that this start sets.
        VastTracker.sharedListener = null
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        (activity.inventoryBinding.getPromoNews() as PromoNewsBindingImpl).initNews()
        // Fails the test when the promo news never registers its listener.
        assertTrue(idleUntil { VastTracker.sharedListener != null })
        return activity to VastTracker.sharedListener as NewsPlugin
    }

    @Test
    fun oneDownloadPerUrlIsCachedUnderItsSha1AndReachesEveryManagerWaitingForIt() {
        val (activity, news) = startNews()
        val image = "${backend.url()}/promo/c1.png"
        val video = "${backend.url()}/promo/c1.mp4"
        // All three creative files are held before the grid is delivered, so no manager asks for
        // one that is not there yet.
        backend.hold("/promo/c1.png", "image c1")
        backend.hold("/promo/c1.mp4", "video c1")
        backend.hold("/promo/c1-button.png", "button c1")
        // Auto and manual news both carry the creative: its image and video are shared by the two managers.
        val creative = JSONObject().put("id", "c1").put("ts", 1_700_000_000_000).put("bIU", image).put("vU", video)
            .put("cU", "${backend.url()}/promo/c1-click").put("btIU", "${backend.url()}/promo/c1-button.png")
        // The grid nests the single creative under pc, then nC, then its cs array.
        val grid = JSONObject().put("pc", JSONObject().put("nC", JSONObject().put("pS", "all").put("cs", JSONArray().put(creative))))
        // A copy is iterated because answering an entry may change the pending list.
        news.store.pendingEntries.toList().forEach { it.onResult(grid, Date(), false) }
        // preloadNews below is only called once both managers are ready.
        assertTrue(idleUntil { news.autoNewsManager.ready && news.talbeVioManager.ready })
        news.preloadNews()
        assertTrue(idleUntil { (news.talbeVioManager.currentRequest!!.aux as NewsPreparer).items.single().isDataLoaded() })

        // Both managers want the image and the video, yet each url reached the backend once.
        assertEquals(listOf(1, 1), listOf("/promo/c1.png", "/promo/c1.mp4").map { backend.received(it).size })
        val auto = (news.autoNewsManager.currentRequest!!.aux as NewsPreparer).items.single()
        val manual = (news.talbeVioManager.currentRequest!!.aux as NewsPreparer).items.single()
        // The two items hold the very same source object, not two equal ones.
        assertSame(auto.primarySource, manual.primarySource)
        for ((url, body) in listOf(image to "image c1", video to "video c1")) {
            // The file name is the url's SHA-1 as lowercase two-digit hex per byte: a byte of 0x0a
            // gives "0a" and a byte of -1 gives "ff".
            val name = MessageDigest.getInstance("SHA-1").digest(url.toByteArray()).joinToString("") { "%02x".format(it) }
            assertEquals(body, File(activity.filesDir, "promocreatives/$name").readText())
        }
        // The auto item's video source holds the bytes that were downloaded.
        assertEquals("video c1", String(auto.videoSource.data))
    }

    /** A failed download reaches the callbacks that joined it as well as the one that started it. */
    @Test
    fun aFailedDownloadReachesTheCallbacksThatJoinedIt() {
        val news = startNews().second
        // The fetcher stores into the auto manager's file path, and the backend holds nothing for
        // this url.
        val source = news.payload.getOrCreateFetcher("${backend.url()}/promo/missing.png", news.autoNewsManager.filePath)
        val heard = CopyOnWriteArrayList<String>()
        fun callback(name: String) = object : LoadCallback<ByteArray> {
            override fun onStart() {}
            override fun onSuccess(value: ByteArray?) { heard += "$name ok" }
            override fun onError(e: Exception) { heard += "$name error" }
            override fun onCancel() { heard += "$name cancel" }
        }
        // The first load starts the download and the second joins it while it is still running.
        source.startLoad(callback("first"), false)
        source.startLoad(callback("joined"), false)
        // The wait's result is not asserted; if it times out, the equality check below fails
        // instead.
        idleUntil { "joined error" in heard }
        // The asserted order: the joined callback hears a cancel, then the first callback hears
        // its error, then the joined one hears an error too.
        assertEquals(listOf("joined cancel", "first error", "joined error"), heard)
    }
}
