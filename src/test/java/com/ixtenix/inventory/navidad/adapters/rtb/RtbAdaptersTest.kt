/*
 * Tests of the RTB interstitial and rewarded adapters against a local RtbServer. The server
 * answers bids with fixed markup and price, and s2sConfig points an S2S adapter config at it with
 * a given bid lifetime. Each test builds the adapter from a StartedAds instance, wraps it in the
 * selection processor that requestedProcessor creates and asks for an ad, then calls loadAd with
 * that processor. The interstitial test checks the loaded bid and that a show after the lifetime
 * opens no activity. The rewarded test checks that a show starts FullscreenRendererActivity.
 */
package com.ixtenix.inventory.navidad.adapters.rtb

import ads.mediation.AdapterListener
import app.ad.loader.AdConfig2
import com.ixtenix.felis.idleUntil
import com.ixtenix.inventory.api.core.AdTypes
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.adapters.StartedAds
import com.ixtenix.inventory.navidad.adapters.adapterConfig
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.Impression
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.RtbRequest
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbAdapterPayload
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbBidderPayload
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter
import com.ixtenix.inventory.navidad.core.selection.processors.AdSelectorProcessor
import com.ixtenix.inventory.navidad.core.selection.processors.BaseAdSelectorProcessor
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig
import com.ixtenix.inventory.renderer.common.FullscreenRendererActivity
import evvivan.AdUnitResultStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rtbserver.RtbServer

/** The RTB renderer adapters, bidding through the payload's RTB server. */
@RunWith(RobolectricTestRunner::class)
class RtbAdaptersTest {

    /** An S2S RTB adapter config whose payload bids through [server], each bid valid for [validSeconds]. */
    private fun s2sConfig(server: RtbServer, validSeconds: Int) = adapterConfig("O7Rtb", "S2S", payload = RtbAdapterPayload(
        serverUrl = server.bidUrl(), hbValidPeriodSeconds = validSeconds, bidders = mapOf("stand-in" to RtbBidderPayload("stand-in")),
        openRtbRequest = RtbRequest(impressions = mutableListOf(Impression(mutableMapOf("id" to "1"))))))

    /** The selection's processor for [adapter] on [unit], with its ad requested, as a selection makes it. */
    private fun requestedProcessor(sdk: StartedAds, config: NavidAdConfig.AdAdapterConfig, unit: AdUnits, adapter: AdAdapter): BaseAdSelectorProcessor {
        // The registry picks the processor type from the adapter's config, then builds a processor
        // for this unit and adapter.
        val factory = sdk.component.adStorageRegistryProvider.get()
        val processor = factory.createProcessor(factory.resolveProcessorType(config), unit, adapter,
            sdk.ads.appServices.commonService) as BaseAdSelectorProcessor
        // The processor is put into its requested state with a config of the unit's ad type, so
        // the adapter's load below has a request to answer.
        processor.requestAd(AdConfig2.Builder(null as AdUnitResultStorage?).apply { adType = unit.type }.build(),
            null, sdk.activity, 1, emptyMap<String, Any>(), null, null, null)
        return processor
    }

    /**
     * This listener ignores every callback; the tests judge a show by the activities it starts.
     */
    private val showListener = object : AdapterListener {
        override fun onAdapterStateChanged(adapter: AdAdapter, loaded: Boolean) {}
        override fun onAdapterLoaded(adapter: AdAdapter) {}
        override fun onAdapterFailed(adapter: AdAdapter, errorCode: String) {}
    }

    @Test
    fun rtbInterstitialLoadsTheServersBidAndDoesNotShowItOnceExpired() = RtbServer().use { server ->
        val markup = "<html><body>stand-in creative</body></html>"
        // The server will answer each bid request with this markup at a price of 2.5.
        server.setBid(markup, 2.5)
        val sdk = StartedAds()
        // A bid lifetime of 2 seconds, so that the sleep below can outlast it.
        val config = s2sConfig(server, 2)
        val adapter = sdk.adapters(AdTypes.INTERSTITIAL, config).single() as RtbInterstitialAdapter
        val processor = requestedProcessor(sdk, config, AdUnits.DEFAULT_INTERSTITIAL, adapter)
        // The adapter is loaded with the same processor that a selection would wait on.
        adapter.loadAd(processor, sdk.activity, adapter.getListener())

        // The load reaches the selection's processor, which a selection waits on.
        val loaded = idleUntil { processor.state == AdSelectorProcessor.States.loaded }
        assertTrue(loaded && adapter.isReady())
        // Exactly one bid request reached the server for this load.
        assertEquals(1, server.received(RtbServer.BID_PATH).size)
        assertEquals(markup, adapter.winningContext.adMarkup)
        // The adapter's cpm is the server's bid price of 2.5.
        assertEquals(2.5, adapter.cpm, 0.0)

        // 2100 ms is 100 ms past the 2-second validity, so the bid has expired by the time of the
        // show.
        Thread.sleep(2100)
        adapter.show(sdk.activity, showListener)
        // The condition is already true, so the check below does not wait for a screen to open.
        idleUntil { true }
        // The bid has expired: the renderer screen (which a live bid opens) stays closed.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun rtbRewardedShowsTheServersBidFullScreen() = RtbServer().use { server ->
        server.setBid("<html><body>stand-in creative</body></html>", 2.5)
        val sdk = StartedAds()
        // A 60-second lifetime keeps the bid live through the show.
        val config = s2sConfig(server, 60)
        val adapter = sdk.adapters(AdTypes.REWARDED, config).single() as RtbRewardedAdapter
        adapter.loadAd(requestedProcessor(sdk, config, AdUnits.DEFAULT_REWARDED, adapter), sdk.activity, adapter.getListener())
        // The show below is only called once the adapter reports that it is ready.
        assertTrue(idleUntil { adapter.isReady() })

        adapter.show(sdk.activity, showListener)
        // A rewarded ad takes the whole screen, as an interstitial does, not an inline banner's place.
        val started = shadowOf(RuntimeEnvironment.getApplication())
        // peek leaves the intent in place for nextStartedActivity to take and check on the next
        // line.
        assertTrue(idleUntil { started.peekNextStartedActivity() != null })
        assertEquals(FullscreenRendererActivity::class.java.name, started.nextStartedActivity.component?.className)
    }
}
