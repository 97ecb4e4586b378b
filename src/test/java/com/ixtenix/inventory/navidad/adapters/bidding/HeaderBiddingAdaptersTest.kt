/*
 * Checks that a network proxy registered in the settings and configured with the HB implementation
 * is wrapped in an RTB interstitial adapter. That adapter supplies the proxy's bid token as its
 * signals. The inner proxy class records every call it receives into calls, and the factory hands
 * out a fresh one for any config. When no bid is obtained, loading through a selection processor
 * ends failed with NO_FILL. A later show then reaches none of the proxy's methods, so calls stays
 * empty.
 */
package com.ixtenix.inventory.navidad.adapters.bidding

import ads.mediation.AdapterListener
import ads.mediation.FullscreenAdAdapter
import ads.rtb.adapters.RtbInterstitialAdapter
import android.app.Activity
import android.content.Context
import app.ads.provider.AdFactory
import app.ads.provider.AdInstance
import app.ads.provider.AdTracker
import app.ads.provider.FullpageAdProviderProxy
import app.ads.provider.LoadState
import app.ads.provider.ProxyCallback
import app.legislation.LegislationHandler
import com.ixtenix.felis.idleUntil
import com.ixtenix.inventory.api.adapter.errors.AdAdapterLoadErrors
import com.ixtenix.inventory.api.core.AdTypes
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.adapters.StartedAds
import com.ixtenix.inventory.navidad.adapters.adapterConfig
import com.ixtenix.inventory.navidad.adapters.rtb.RtbSignalProvider
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter
import com.ixtenix.inventory.navidad.core.selection.processors.AdSelectorProcessor
import com.ixtenix.inventory.navidad.core.selection.processors.BaseAdSelectorProcessor
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import legislation.LegislationData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** Header bidding over a registered network proxy that is also the network's bidder. */
@RunWith(RobolectricTestRunner::class)
class HeaderBiddingAdaptersTest {

    /**
     * Names of the proxy methods reached, in order, kept in a thread-safe list that the test reads
     * after idling.
     */
    private val calls = CopyOnWriteArrayList<String>()

    /**
     * Implements both the proxy and AdTracker. collectProperties is the bid-token source, and
     * setKey records any markup it is handed.
     */
    private inner class VungleInterstitial : FullpageAdProviderProxy, AdTracker {
        override fun initialize(activity: Activity, data: LegislationData, callback: (LoadState) -> Unit, consentUpdate: (LegislationHandler) -> Unit) {
            // Records the call and reports initialised at once, so initialisation would never hold
            // a load back.
            calls += "initialize"; callback(LoadState.Initialized)
        }
        override suspend fun present(activity: Activity, callback: ProxyCallback) { calls += "present" }
        override fun show(activity: Activity) { calls += "show" }
        override fun destroy() {}
        override fun setKey(key: String?) { calls += "markup $key" }
        // The token map that the adapter's collectSignals is expected to return unchanged.
        override suspend fun collectProperties(context: Context): Map<String, Any> = mapOf("token" to "vungle-bid-token")
    }

    /**
     * The factory registered as a proxy. Its adUnitId equals the config's sdkId, and create
     * returns a new proxy whatever the arguments.
     */
    private val vungle = object : AdFactory {
        override val name = "DEFAULT"
        override val adType = AdTypes.INTERSTITIAL
        override val adUnitId = "Vungle"
        override val isEnabled = true
        override fun create(nativeObject: Map<String, String>, pubmatic: Map<String, Any>, customTargeting: Boolean): AdInstance = VungleInterstitial()
    }

    @Test
    fun biddingAdapterGivesTheNetworksBidTokenAndWithoutABidNeitherLoadsNorShows() {
        // The factory is passed as a proxy so that the adapter provider can find it by the
        // config's sdkId.
        val sdk = StartedAds(proxies = listOf(vungle))
        val config = adapterConfig("Vungle", "HB")
        // single() also asserts that one config yields exactly one adapter.
        val adapter = sdk.adapters(AdTypes.INTERSTITIAL, config).single()
        assertTrue(adapter is RtbInterstitialAdapter)
        // collectSignals is suspending, so runBlocking waits for the token on the test thread.
        assertEquals(mapOf("token" to "vungle-bid-token"), runBlocking { (adapter as RtbSignalProvider).collectSignals(sdk.activity) })

        val factory = sdk.component.adStorageRegistryProvider.get()
        // Builds the processor a selection would make for this config, using the component's
        // registry; the adapter then loads into it.
        val processor = factory.createProcessor(factory.resolveProcessorType(config), AdUnits.DEFAULT_INTERSTITIAL, adapter,
            sdk.ads.appServices.commonService) as BaseAdSelectorProcessor
        adapter.loadAd(processor, sdk.activity, null)
        // Waits until the processor leaves the active state; the result is asserted so that a
        // timeout fails the test.
        assertTrue(idleUntil { processor.state != AdSelectorProcessor.States.active })
        assertEquals(AdSelectorProcessor.States.failed, processor.state)
        // The config's default payload yields no bid, and the failure is reported as NO_FILL
        // rather than another error.
        assertEquals(AdAdapterLoadErrors.NO_FILL, processor.loadError.error)

        (adapter as FullscreenAdAdapter).show(sdk.activity, object : AdapterListener {
            override fun onAdapterStateChanged(adapter: AdAdapter, loaded: Boolean) {}
            override fun onAdapterLoaded(adapter: AdAdapter) {}
            override fun onAdapterFailed(adapter: AdAdapter, errorCode: String) {}
        })
        // Runs the work posted to the main looper, so any show step has already happened before
        // calls is checked.
        ShadowLooper.idleMainLooper()
        // No bid markup: the network's SDK is neither started nor asked to show.
        assertEquals(emptyList<String>(), calls)
    }
}
