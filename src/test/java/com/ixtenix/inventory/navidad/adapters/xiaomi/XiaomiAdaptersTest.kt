/*
 * Checks that starting the SDK registers this network's proxies without any being passed in, six
 * of them under its unit id. It also checks that interstitial and rewarded adapters built on them
 * each load into a selection processor. Both processors end failed with NO_FILL, because the
 * network's SDK answers no fill under test.
 */
package com.ixtenix.inventory.navidad.adapters.xiaomi

import com.ixtenix.felis.idleUntil
import com.ixtenix.inventory.api.adapter.errors.AdAdapterLoadErrors
import com.ixtenix.inventory.api.core.AdTypes
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.adapters.StartedAds
import com.ixtenix.inventory.navidad.adapters.adapterConfig
import com.ixtenix.inventory.navidad.core.selection.processors.AdSelectorProcessor
import com.ixtenix.inventory.navidad.core.selection.processors.BaseAdSelectorProcessor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Xiaomi proxies, registered by their provider module when the ads SDK starts, under the Xiaomi ad SDK. */
@RunWith(RobolectricTestRunner::class)
class XiaomiAdaptersTest {

    @Test
    fun xiaomiInterstitialAndRewardedLoadThroughTheSdkWhichAnswersNoFill() {
        val sdk = StartedAds()
        // Six proxies are under this unit id even though StartedAds gets no proxies, so they come
        // from the SDK's own registration.
        assertEquals(6, sdk.ads.appServices.adProviderService.getProxies()!!.count { it.adUnitId == "Xiaomi" })
        // Builds one config, adapter and processor per ad type, starting both loads before any
        // waiting.
        val processors = mapOf(AdTypes.INTERSTITIAL to AdUnits.DEFAULT_INTERSTITIAL, AdTypes.REWARDED to AdUnits.DEFAULT_REWARDED)
            .map { (type, unit) ->
                val config = adapterConfig("Xiaomi", "DEFAULT")
                val adapter = sdk.adapters(type, config).single()
                val factory = sdk.component.adStorageRegistryProvider.get()
                val processor = factory.createProcessor(factory.resolveProcessorType(config), unit, adapter, sdk.ads.appServices.commonService)
                adapter.loadAd(processor as BaseAdSelectorProcessor, sdk.activity, null)
                processor
            }
        // Waits until neither processor is still active, then checks how each one ended.
        assertTrue(idleUntil { processors.none { it.state == AdSelectorProcessor.States.active } })
        processors.forEach {
            assertEquals(AdSelectorProcessor.States.failed, it.state)
            assertEquals(AdAdapterLoadErrors.NO_FILL, it.loadError.error)
        }
    }
}
