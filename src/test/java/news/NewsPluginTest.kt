/*
 * Starts the app's MainActivity with every backend host pointed at FelisBackend and initializes
 * the promo news binding. It then waits until NewsPlugin registers itself as
 * VastTracker.sharedListener, which is how the test gets hold of it. deliverGrid builds a news
 * grid JSON and hands it to every pending entry of the plugin's store as a fresh result, without a
 * network request. The server then serves and counts the images and beacons. The auto-news test
 * checks precaching, the dialog and the beacons. The manual test checks the placement button,
 * rotation to the next creative and the counters kept in preferences.
 */
package news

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
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The engine's promo news binding drives the activity's NewsPlugin; creatives and beacons come from the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [BackendHosts::class])
class NewsPluginTest {

    private val backend = FelisBackend("/analytics")
    private lateinit var binding: PromoNewsBindingImpl
    private lateinit var news: NewsPlugin

    @Before
    fun start() {
        // Set before startProcess, so code it starts sees only this host list.
        BackendHosts.hosts = listOf(backend.url())
        connectToNetwork()
        startProcess()
        // Cleared so the wait below sees the plugin's own registration, not one left from an
        // earlier test.
        VastTracker.sharedListener = null
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        binding = activity.inventoryBinding.getPromoNews() as PromoNewsBindingImpl
        binding.initNews()
        assertTrue(idleUntil { VastTracker.sharedListener != null })
        news = VastTracker.sharedListener as NewsPlugin
    }

    @After
    fun stop() = backend.close()

    /** One creative of the news grid, its image and beacons on the backend. */
    private fun creative(id: String): JSONObject {
        // Each creative gets two images held under its id, one for bg and one for btn.
        listOf("bg", "btn").forEach { backend.hold("/news/$id-$it.png", "image $id $it") }
        // The images are held before the JSON refers to them. The impression and click URLs carry
        // n=1, and the two button beacon URLs are the same for every creative.
        return JSONObject().put("id", id).put("ts", 1_700_000_000_000).put("bIU", "${backend.url()}/news/$id-bg.png")
            .put("iU", "${backend.url()}/news/$id-impression?n=1").put("cU", "${backend.url()}/news/$id-click?n=1")
            .put("aU", "market://details?id=com.example.$id")
            .put("btIU", "${backend.url()}/news/$id-btn.png").put("gBIU", "${backend.url()}/news/button-impression")
            .put("gBCU", "${backend.url()}/news/button-click")
    }

    /** Hands the news grid to the managers registered with the plugin's grid store, as a fresh server result. */
    private fun deliverGrid(vararg ids: String) {
        // Nests the creative array under pc, nC and cs, in the given id order.
        val grid = JSONObject().put("pc", JSONObject().put("nC", JSONObject().put("cs", org.json.JSONArray(ids.map { creative(it) }))))
        // Iterates a copy, so the loop is not affected if onResult changes the pending entries.
        news.store.pendingEntries.toList().forEach { it.onResult(grid, Date(), false) }
    }

    @Test
    fun autoNewsIsParsedPrecachedShownInTheDialogAndSendsItsImpressionAndClickBeacons() {
        deliverGrid("a1", "a2")
        // The manager becomes ready, and each creative's background has been fetched exactly once.
        assertTrue(idleUntil { news.autoNewsManager.ready })
        assertEquals(listOf(1, 1), listOf("a1", "a2").map { backend.received("/news/$it-bg.png").size })

        binding.openAutoNews()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(news.dialog.isShowing)
        assertTrue(news.allPage.running)
        val holder = news.promoNewsView.pagerAdapter!!.pendingHolder!!
        assertTrue(idleUntil { backend.received("/news/a1-impression").isNotEmpty() })
        // The impression for this image creative carries cT=static in its query.
        assertEquals("static", backend.received("/news/a1-impression").single().query["cT"])

        // The action button opens the creative's market link and sends its click beacon.
        holder.actionButton.performClick()
        assertTrue(idleUntil { backend.received("/news/a1-click").isNotEmpty() })
        assertEquals("market://details?id=com.example.a1", shadowOf(news.activity).nextStartedActivity.dataString)
    }

    @Test
    fun manualNewsHandsItsButtonToThePlacementAndRotatesToTheNextCreativeWithItsCountersInPreferences() {
        deliverGrid("m1", "m2")
        val manager = news.talbeVioManager
        assertTrue(idleUntil { binding.getButtonText() != null })
        // The button text ends with the cached image path of the handler for the current request.
        assertTrue(binding.getButtonText()!!.endsWith(news.manualPolicy.findHandler(manager.currentRequest).state.getCache().filePath))
        assertEquals("m1", news.manualButtonHandler.creative.id)
        // The shared button impression fires when the button is handed out, before the news opens.
        assertTrue(idleUntil { backend.received("/news/button-impression").size == 1 })

        binding.openTalbeVio()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(news.topPage.running)
        // Opening the manual news sends the first creative's impression and the shared button
        // click.
        assertTrue(idleUntil { backend.received("/news/m1-impression").isNotEmpty() && backend.received("/news/button-click").isNotEmpty() })
        news.promoNewsView.closeButton!!.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        assertEquals(false, news.topPage.running)
        // After one open and close, the open count is 1 and the stored position has moved to the
        // second creative.
        assertEquals(1, manager.preferences.getInt("TalbeVioManager.Context.OpenCount", 0))
        assertEquals(1, manager.preferences.getInt("TalbeVioManager.Context.LastNextShownCreative.Position", 0))
        assertEquals("m2", news.manualButtonHandler.creative.id)
        // The button now shows the cached image of m2.
        assertEquals(news.manualButtonHandler.state.getCache().filePath, binding.getButtonText())
        // The next creative's button shares the global impression URL, which is sent once per creative id.
        assertTrue(idleUntil { backend.received("/news/button-impression").size == 2 })
    }
}
