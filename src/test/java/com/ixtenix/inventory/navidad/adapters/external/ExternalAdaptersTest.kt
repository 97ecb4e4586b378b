/*
 * Checks that two configs of one registered network become external interstitial adapters that
 * load and show through that network's proxy. Each proxy logs to events and stores the legislation
 * data and initialisation callback it receives. The test invokes those callbacks itself to play
 * the network's SDK. This lets it see that the second instance is not initialised until the first
 * has finished. It also checks the consent data passed to initialize, the resulting IBA status,
 * and that show reaches the proxy of the adapter that was shown.
 */
package com.ixtenix.inventory.navidad.adapters.external

import ads.mediation.AdapterListener
import ads.mediation.FullscreenAdAdapter
import android.app.Activity
import app.ads.provider.AdFactory
import app.ads.provider.AdInstance
import app.ads.provider.FullpageAdProviderProxy
import app.ads.provider.LoadState
import app.ads.provider.ProxyCallback
import app.legislation.LegislationHandler
import com.ixtenix.felis.idleUntil
import com.ixtenix.inventory.api.core.AdTypes
import com.ixtenix.inventory.api.o7.legislation.AgeGateState
import com.ixtenix.inventory.navidad.adapters.StartedAds
import com.ixtenix.inventory.navidad.adapters.adapterConfig
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter
import com.ixtenix.inventory.navidad.core.adapters.AdapterIbaStatus
import java.util.concurrent.CopyOnWriteArrayList
import legislation.LegislationData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The external adapters over the ad-network proxies the app registers in its ads settings. */
@RunWith(RobolectricTestRunner::class)
class ExternalAdaptersTest {

    /**
     * Event strings of the form "<call> <id>", where the id comes from the config's placement map.
     */
    private val events = CopyOnWriteArrayList<String>()
    /**
     * Initialisation callbacks in the order initialize was reached. Invoking one plays the
     * network's SDK reporting its state.
     */
    private val initCallbacks = CopyOnWriteArrayList<(LoadState) -> Unit>()
    /**
     * The consent data that each initialize call received, in call order.
     */
    private val legislation = CopyOnWriteArrayList<LegislationData>()

    /** An ad network's interstitial proxy: it reports its SDK's initialisation when the test says so. */
    private inner class NetworkInterstitial(private val id: String) : FullpageAdProviderProxy {
        // The callback from present, kept so that show can report the ad as shown to the same
        // listener.
        private var callback: ProxyCallback? = null
        override fun initialize(activity: Activity, data: LegislationData, callback: (LoadState) -> Unit, consentUpdate: (LegislationHandler) -> Unit) {
            // Records the call but does not call back, so the adapter keeps waiting until the test
            // invokes the stored callback.
            events += "initialize $id"; legislation += data; initCallbacks += callback
        }
        override suspend fun present(activity: Activity, callback: ProxyCallback) {
            // Reports the ad as loaded at once, so a present after initialisation is enough to
            // make the adapter ready.
            events += "present $id"; this.callback = callback; callback.onLoad()
        }
        override fun show(activity: Activity) {
            events += "show $id"; callback?.onShown()
        }
        override fun destroy() {}
    }

    /**
     * create reads the id from the config's placement map (getValue throws if it is absent), so
     * each config yields a proxy labelled a or b.
     */
    private val network = object : AdFactory {
        override val name = "DEFAULT"
        override val adType = AdTypes.INTERSTITIAL
        override val adUnitId = "TestNetwork"
        override val isEnabled = true
        override fun create(nativeObject: Map<String, String>, pubmatic: Map<String, Any>, customTargeting: Boolean): AdInstance =
            NetworkInterstitial(nativeObject.getValue("id"))
    }

    @Test
    fun registeredProxyLoadsAndShowsOneNetworkInitialisationAtATimeWithTheConsentState() {
        val sdk = StartedAds(proxies = listOf(network))
        // Different provider ids keep the two configs apart, and both ask for IBA.
        val adapters: List<AdAdapter> = sdk.adapters(AdTypes.INTERSTITIAL,
            adapterConfig("TestNetwork", "DEFAULT", "first", mapOf("id" to "a"), iba = true),
            adapterConfig("TestNetwork", "DEFAULT", "second", mapOf("id" to "b"), iba = true))
        assertTrue(adapters.all { it is ExternalInterstitialAdapter })

        // No processor is passed, so the adapters load on their own.
        adapters.forEach { it.loadAd(null, sdk.activity, null) }
        assertTrue(idleUntil { events.isNotEmpty() })
        // Gives a second initialize time to appear, so the single() below shows that only one
        // initialisation runs at a time.
        Thread.sleep(300)
        // The second instance of the network waits while the network's SDK initialises for the first.
        val first = events.single().substringAfter(' ')
        // Completing the first initialisation is what lets the second one start.
        initCallbacks[0](LoadState.Initialized)
        assertTrue(idleUntil { initCallbacks.size == 2 })
        initCallbacks[1](LoadState.Initialized)
        assertTrue(idleUntil { adapters.all { it.isReady() } })
        // The other id; for example, "b" when first is "a".
        val second = if (first == "a") "b" else "a"
        // Compared as a set because the interleaving of the two instances' events is not fixed;
        // the next line checks the order within the second instance.
        assertEquals(setOf("initialize $first", "present $first", "initialize $second", "present $second"), events.toSet())
        assertTrue(events.indexOf("present $second") > events.indexOf("initialize $second"))

        // IBA asked for by the config, but the consent state (age gate failed, no consent) turns it off.
        assertEquals(LegislationData(true, AgeGateState.FAILED, true, false), legislation[0])
        // Looked up by the network's name, so this is one status shared by both configs rather
        // than one per config.
        assertEquals(AdapterIbaStatus.IBA_SET_TO_FALSE, getIbaStatus("TestNetwork"))

        (adapters[1] as FullscreenAdAdapter).show(sdk.activity, object : AdapterListener {
            override fun onAdapterStateChanged(adapter: AdAdapter, loaded: Boolean) {}
            override fun onAdapterLoaded(adapter: AdAdapter) {}
            override fun onAdapterFailed(adapter: AdAdapter, errorCode: String) {}
        })
        // adapters[1] comes from the second config, whose proxy is labelled b. The last event
        // therefore shows that show went to that instance's own proxy.
        assertEquals("show b", events.last())
    }
}
