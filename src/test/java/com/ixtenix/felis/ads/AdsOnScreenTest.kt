/*
 * Robolectric tests of the ads layer as MainActivity wires it. Each test starts a process against
 * a local FelisBackend, walks the launcher from SplashActivity into MainActivity, and then drives
 * ads through activity.adsApi and activity.inventoryBinding. Results come from the engine messages
 * that UnityPlayer records, from layout params, and from listener callbacks that can arrive on
 * other threads, so every check polls with idleUntil.
 */
package com.ixtenix.felis.ads

import android.os.Looper
import androidx.constraintlayout.widget.ConstraintLayout
import app.ads6.AutoLoadInterstitialAds
import backend.FelisBackend
import com.ixtenix.felis.BackendHosts
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.SplashActivity
import com.ixtenix.felis.connectToNetwork
import com.ixtenix.felis.idleUntil
import com.ixtenix.felis.startProcess
import com.ixtenix.inventory.navidad.O7AdsNavidad
import com.unity3d.player.UnityPlayer
import java.time.Duration
import adlisteners.AdEventListener
import com.ixtenix.inventory.api.core.AdUnits
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The ads that MainActivity gets, used as the engine uses them (through the activity's bindings). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [BackendHosts::class])
class AdsOnScreenTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own server, which stop()
     * closes.
     */
    private val backend = FelisBackend("/analytics")
    private lateinit var activity: MainActivity

    /** The launcher's start up to MainActivity, after its loading dialogs have closed (banners may show from then). */
    @Before
    fun start() {
        // Order matters: the host list and the network must be in place before startProcess()
        // builds the core component that reads them.
        BackendHosts.hosts = listOf(backend.url())
        connectToNetwork()
        startProcess()
        // Drops messages from earlier tests and from the process start, so messages() sees only
        // what is sent after this point.
        UnityPlayer.clearSentMessages()
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        // Moves the main looper clock two seconds so the splash's delayed work runs and starts
        // MainActivity; the next line builds MainActivity from exactly that started intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        activity = Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertTrue(idleUntil { messages("_OnPostLoadingDialogClosed").isNotEmpty() })
    }

    @After
    fun stop() = backend.close()

    /**
     * Unlike sent(), this neither waits nor checks the target game object.
     */
    private fun messages(method: String) = UnityPlayer.sentMessages().filter { it.method == method }.map { it.payload }

    @Test
    fun activityGetsOneAdsControllerOverTheRegisteredAdManagerWithItsFullScreenFacadesAttached() {
        val ads = activity.adsApi as AdsController
        assertSame(ads, getAds(activity))
        assertTrue(ads.settingsManager is O7AdsNavidad)
        assertTrue(activity.inventoryBinding.isAdsEnabled)
        val interstitial = ads.interstitialAds as AutoLoadInterstitialAds
        assertSame(ads.settingsManager, interstitial.o7Ads)
        assertSame(activity, interstitial.activity)
        assertSame(ads.settingsManager, (ads.autoNews as FullScreenAdsBase).o7Ads)
    }

    @Test
    fun engineBannerReportsItsSizeToTheEngineFollowsThePositionAndStopsReportingWhenHidden() {
        val container = activity.bannerContainer
        activity.inventoryBinding.setBannerAdVisible(true)
        // Showing the banner posts work to the main looper; idling runs it before the container is
        // laid out.
        shadowOf(Looper.getMainLooper()).idle()
        // Laying the container out at width 300 triggers the width report; the height sent is
        // bannerMaxHeight(), not the laid-out 100.
        container.layout(0, 0, 300, 100)
        assertTrue(idleUntil { messages("_SetBannerAdWidth").isNotEmpty() })
        val maxHeight = (activity.adsApi as AdsController).settingsManager!!.bannerMaxHeight()
        assertEquals(listOf("$maxHeight"), messages("_SetBannerAdHeight"))
        assertEquals(listOf("300"), messages("_SetBannerAdWidth"))

        // Position 0 pins the container to the parent's top and leaves the bottom unset; position
        // 1 is the mirror image.
        activity.inventoryBinding.setBannerAdPosition(0)
        shadowOf(Looper.getMainLooper()).idle()
        val top = container.layoutParams as ConstraintLayout.LayoutParams
        assertEquals(ConstraintLayout.LayoutParams.PARENT_ID to ConstraintLayout.LayoutParams.UNSET, top.topToTop to top.bottomToBottom)
        activity.inventoryBinding.setBannerAdPosition(1)
        shadowOf(Looper.getMainLooper()).idle()
        val bottom = container.layoutParams as ConstraintLayout.LayoutParams
        assertEquals(ConstraintLayout.LayoutParams.UNSET to ConstraintLayout.LayoutParams.PARENT_ID, bottom.topToTop to bottom.bottomToBottom)

        activity.inventoryBinding.setBannerAdVisible(false)
        assertFalse(activity.inventoryBinding.isBannerAdVisible())
        // After hiding, a new width of 200 with a second of looper time must add no report, so the
        // list is still the single "300".
        container.layout(0, 0, 200, 100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("300"), messages("_SetBannerAdWidth"))
    }

    /** The failures that reach a show listener, as "unit adapter: reason". */
    private class Failures : AdEventListener {
        /**
         * Synchronized because ad callbacks may come from threads other than the test's.
         */
        val seen = java.util.Collections.synchronizedList(mutableListOf<String>())
        override fun onAdFailed(adUnits: AdUnits?, requestId: String?, errorMessage: String?) { seen += "$adUnits $requestId: $errorMessage" }
        override fun onAdRequested(adUnits: AdUnits?, requestId: String?) {}
        override fun onAdLoaded(adUnits: AdUnits?, requestId: String?, hasRewardedPlacement: Boolean) {}
        override fun onAdClosed(adUnits: AdUnits?) {}
        override fun onAdReward(adUnits: AdUnits?, requestId: String?, rewardData: MutableMap<String, String>?) {}
        override fun onAdClicked(adUnits: AdUnits?, requestId: String?) {}
    }

    /**
     * The ad config that the display strategies come from cannot be read here (the RTB part of its
     * adapters, RtbAdapterPayloadJsonAdapter, has blank JSON names), so no unit has a strategy: a
     * show is refused by the display listener, and the facades pass the failure to their callers.
     */
    @Test
    fun showWithNoDisplayStrategyFailsThroughTheDisplayListenerAndTheFullScreenFacades() {
        val listener = Failures()
        (activity.adsApi as AdsController).settingsManager!!.showInterstitial(activity, listener)
        assertTrue(idleUntil { listener.seen.isNotEmpty() })
        assertEquals(listOf("DEFAULT_INTERSTITIAL null: DisplayStrategy not available"), listener.seen)

        val failed = java.util.Collections.synchronizedList(mutableListOf<String>())
        // show() returning true means the request was taken; the failure arrives later through the
        // third callback, here with a null argument.
        assertTrue(activity.adsApi.interstitialAds!!.show({}, { _, _ -> }, { failed += "interstitial $it" }))
        assertTrue(activity.adsApi.autoNews.show({}, { _, _ -> }, { failed += "autoNews $it" }))
        assertTrue(idleUntil { failed.size == 2 })
        // Compared as a set because the two facades may fail in either order.
        assertEquals(setOf("interstitial null", "autoNews null"), failed.toSet())
    }
}
