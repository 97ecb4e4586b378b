/*
 * End-to-end Robolectric test: the grid only points to a promo config URL, and the adapter comes
 * from the ads manager's factory lookup, is initialized, then presented until it loads and finally
 * shown. The checks cover one fetch each of config and image, the news page running while the
 * player is paused, the impression ping, and the callback order ending with the player resumed.
 */
package app.ads4

import android.os.Looper
import app.ads.provider.LoadState
import app.ads.provider.ProxyCallback
import app.vast.VastTracker
import backend.FelisBackend
import com.ixtenix.engine.promo.PromoNewsBindingImpl
import com.ixtenix.felis.BackendHosts
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.ads.AdsController
import com.ixtenix.felis.connectToNetwork
import com.ixtenix.felis.idleUntil
import com.ixtenix.felis.startProcess
import com.ixtenix.inventory.api.core.AdTypes
import com.ixtenix.inventory.api.o7.legislation.AgeGateState
import com.ixtenix.inventory.navidad.O7AdsNavidad
import errors.LoadError
import errors.ShowError
import java.time.Duration
import java.util.Date
import kotlinx.coroutines.runBlocking
import legislation.LegislationData
import news.NewsPlugin
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The activity's cross-promo interstitial, as the ads look it up among the external ad factories the activity hands them. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [BackendHosts::class])
class InterstitialAdAdapterTest {

    private val backend = FelisBackend("/analytics")

    @After
    fun stop() = backend.close()

    @Test
    fun promoConfigIsLoadedFromTheNewsGridsUrlThenShownThroughNewsPluginWhileTheEnginePauses() {
        BackendHosts.hosts = listOf(backend.url())
        connectToNetwork()
        startProcess()
        // Cleared so that the wait below sees the listener set by this activity's news
        // initialization, not one left over from before.
        VastTracker.sharedListener = null
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        (activity.inventoryBinding.getPromoNews() as PromoNewsBindingImpl).initNews()
        assertTrue(idleUntil { VastTracker.sharedListener != null })
        val news = VastTracker.sharedListener as NewsPlugin
        // The news grid names the promo config's URL (pc.pIU); the config's creative is on the backend too.
        backend.hold("/promo/i1.png", "image i1")
        val creative = JSONObject().put("id", "i1").put("ts", 1_700_000_000_000).put("bIU", "${backend.url()}/promo/i1.png")
            .put("iU", "${backend.url()}/promo/i1-impression?n=1").put("cU", "${backend.url()}/promo/i1-click?n=1")
        // The promo config: iC holds one entry whose cs lists the creative, with impression and
        // click URLs on the stub.
        backend.hold("/promo/interstitial", JSONObject().put("iC", JSONArray().put(JSONObject().put("cs", JSONArray().put(creative)))).toString())
        val grid = JSONObject().put("pc", JSONObject().put("pIU", "${backend.url()}/promo/interstitial"))
        // Answering the pending grid requests with this grid is what leads to the config fetch
        // from pIU, checked below.
        news.store.pendingEntries.toList().forEach { it.onResult(grid, Date(), false) }

        val manager = (activity.adsApi as AdsController).settingsManager as O7AdsNavidad
        // getFactory returns null when nothing is registered for that network, type and placement,
        // and !! turns that into a test failure.
        val factory = manager.adProviderService.getFactory("Outfit7", AdTypes.INTERSTITIAL, "DEFAULT")!!
        val adapter = factory.create(emptyMap(), emptyMap(), false) as InterstitialAdAdapter
        val events = mutableListOf<String>()
        val states = mutableListOf<LoadState>()
        // Initialization must report exactly one state, Loading; the legislation callback only
        // records that it was called.
        adapter.initialize(activity, LegislationData(false, AgeGateState.PASSED, false, false), { states += it }, { events += "legislation" })
        assertTrue(states.single() is LoadState.Loading)
        // present is a suspend function, so runBlocking drives it on the test thread.
        runBlocking { adapter.present(activity, Recorder(events)) }
        assertTrue(idleUntil { events.contains("load") })
        // Exactly one request each: loading fetched the config and precached the image once.
        assertEquals(1, backend.received("/promo/interstitial").size)
        assertEquals(1, backend.received("/promo/i1.png").size)

        adapter.show(activity)
        // Advances the main looper's clock by three seconds so that delayed show steps run before
        // the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(news.openPage.running)
        assertTrue(activity.mUnityPlayer.isPaused)
        assertTrue(idleUntil { backend.received("/promo/i1-impression").isNotEmpty() })
        // Closing the page through its close button must produce the dismissed callback and resume
        // the player.
        news.promoNewsView.closeButton!!.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Exact order with nothing else in between: a loadError or showError would have appeared
        // in the list.
        assertEquals(listOf("load", "presenting", "shown", "dismissed"), events)
        assertFalse(activity.mUnityPlayer.isPaused)
    }

    /**
     * Records the callbacks under test as names, in call order; reset, release and expire are
     * ignored.
     */
    private class Recorder(val events: MutableList<String>) : ProxyCallback {
        override fun onLoad() { events += "load" }
        override fun onLoadError(error: LoadError) { events += "loadError" }
        override fun onShown() { events += "shown" }
        override fun onShowError(error: ShowError) { events += "showError" }
        override fun onDismissed() { events += "dismissed" }
        override fun onReset() {}
        override fun onRelease() {}
        override fun onExpire() {}
        override fun onPresenting() { events += "presenting" }
    }
}
