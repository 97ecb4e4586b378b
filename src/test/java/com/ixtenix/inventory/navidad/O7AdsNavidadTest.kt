package com.ixtenix.inventory.navidad

import ad.factories.NavidadComponent
import ad.factories.NavidadComponent2
import adlisteners.AdEventListener
import adlisteners.AdUnitsVisibilityListener
import adlisteners.AdsSettings
import app.ad.loader.OnceLoader
import android.os.Looper
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.SplashActivity
import com.ixtenix.felis.ads.AdsController
import com.ixtenix.felis.ads.getAds
import com.ixtenix.felis.idleUntil
import com.ixtenix.felis.startProcess
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.api.o7.legislation.AgeGateState
import com.ixtenix.inventory.api.o7.legislation.JurisdictionZones
import com.ixtenix.inventory.navidad.adapters.offline.OfflineAdAdapterFactory
import com.ixtenix.inventory.navidad.core.common.AdSelectorResults
import com.ixtenix.inventory.navidad.core.common.ServiceContext
import com.ixtenix.inventory.navidad.core.selection.BaseAdSelectorController
import com.unity3d.player.UnityPlayer
import java.time.Duration
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The ads API as the engine's inventory binding initialises it at MainActivity's start. */
@RunWith(RobolectricTestRunner::class)
class O7AdsNavidadTest {

    private lateinit var navidad: O7AdsNavidad
    private lateinit var activity: MainActivity

    @Before
    fun startMainActivity() {
        startProcess()
        UnityPlayer.clearSentMessages()
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        activity = Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        idleUntil { UnityPlayer.sentMessages().any { it.method == "_OnPostLoadingDialogClosed" } }
        navidad = (getAds(activity) as AdsController).settingsManager as O7AdsNavidad
    }

    /** What the ad manager reports to one caller, in order. */
    private class Recorder : AdUnitsVisibilityListener, AdEventListener {
        val events: MutableList<String> = Collections.synchronizedList(mutableListOf())
        override fun onAdShown(adUnits: AdUnits) { events += "shown $adUnits" }
        override fun onAdHidden(adUnits: AdUnits) { events += "hidden $adUnits" }
        override fun onAdRequested(adUnits: AdUnits, requestId: String) { events += "requested $adUnits" }
        override fun onAdLoaded(adUnits: AdUnits, requestId: String, hasRewardedPlacement: Boolean) { events += "loaded $adUnits" }
        override fun onAdFailed(adUnits: AdUnits, requestId: String?, errorMessage: String) { events += "failed $adUnits: $errorMessage" }
        override fun onAdClosed(adUnits: AdUnits) { events += "closed $adUnits" }
        override fun onAdReward(adUnits: AdUnits, requestId: String, rewardData: Map<String, String>) { events += "reward $adUnits" }
        override fun onAdClicked(adUnits: AdUnits, requestId: String) { events += "clicked $adUnits" }
    }

    /**
     * No ad config can be read in this tree (RtbAdapterPayloadJsonAdapter's names are blank), so the
     * interstitial unit waits for one, then reports its failed load (onAdShown, as the facades read
     * it); a show with nothing loaded fails through the event listener.
     */
    @Test
    fun engineStartInitialisesTheAdManagerWhoseInterstitialReportsItsLoadAndShowThroughTheListeners() {
        assertTrue(NavidadComponent.Holder.isInitialized())
        assertFalse(navidad.settings.isPaidUser)
        val recorder = Recorder()
        navidad.loadInterstitial(activity, recorder)
        assertTrue(idleUntil { recorder.events.isNotEmpty() } || idleUntil { recorder.events.isNotEmpty() })
        assertEquals(listOf("shown DEFAULT_INTERSTITIAL"), recorder.events)

        navidad.showInterstitial(activity, recorder)
        assertTrue(idleUntil { recorder.events.size == 2 })
        assertEquals("failed DEFAULT_INTERSTITIAL: DisplayStrategy not available", recorder.events[1])

        // The ad factories (the binding's cross-promo interstitial) are saved once at init; a later change is refused.
        assertEquals(1, navidad.settings.adProviderProxyFactories.size)
        assertThrows(IllegalStateException::class.java) {
            navidad.updateSettings(object : kotlin.jvm.functions.Function1<AdsSettings, Unit> {
                override fun invoke(settings: AdsSettings) {
                    settings.adProviderProxyFactories = emptyList()
                }
            })
        }
    }

    /** A finished selection reaches its load listener as the facades read it: a fill as onAdHidden, a failure as onAdShown. */
    @Test
    fun interstitialSelectionReportsAFillAsHiddenAndAFailureAsShown() {
        val controller = (NavidadComponent.Holder.instance as NavidadComponent2)
            .defaultInterstitialSelectionControllerProvider.get() as BaseAdSelectorController
        val recorder = Recorder()
        for ((count, result) in listOf(AdSelectorResults.FINISHED_FILL, AdSelectorResults.FINISHED_FAIL).withIndex()) {
            val loader = OnceLoader(AdUnits.DEFAULT_INTERSTITIAL, 0L, recorder, AtomicBoolean(false))
            controller.onComplete(result, ServiceContext(mapOf("controllerContext" to loader)))
            assertTrue(idleUntil { recorder.events.size == count + 1 })
        }
        assertEquals(listOf("hidden DEFAULT_INTERSTITIAL", "shown DEFAULT_INTERSTITIAL"), recorder.events)
    }

    /** None of the named network factories is in this app: each is skipped, the offline banner's stays. */
    @Test
    fun adapterRegistryHoldsTheOfflineFactoryAndSkipsTheAbsentNamedOnes() {
        val component = NavidadComponent.Holder.instance as NavidadComponent2
        assertEquals(emptySet<Any>(), component.adAdapterFactoriesProvider.get())
        assertEquals(listOf(OfflineAdAdapterFactory::class.java), component.adAdapterFactorySetProvider.get().map { it.javaClass })
    }

    /** Each selection takes the next id of the stored counter (prefs O7SelectionIdBase), whatever its outcome. */
    @Test
    fun everyInterstitialSelectionTakesTheNextStoredSelectionId() {
        val prefs = activity.getSharedPreferences("O7SelectionIdBase", android.content.Context.MODE_PRIVATE)
        assertEquals(0L, prefs.getLong("selectionId", 0L))
        val recorder = Recorder()
        navidad.loadInterstitial(activity, recorder)
        assertTrue(idleUntil { recorder.events.isNotEmpty() } || idleUntil { recorder.events.isNotEmpty() })
        val first = prefs.getLong("selectionId", 0L)
        assertTrue(first in 0 until 10_000_000)
        navidad.loadInterstitial(activity, recorder)
        assertTrue(idleUntil { recorder.events.size == 2 } || idleUntil { recorder.events.size == 2 })
        assertEquals(first + 1, prefs.getLong("selectionId", 0L))
    }

    /**
     * The ad manager's legislation service answers from the app's Compliance: after the start the
     * consent is collected and GDPR does not apply (age gate FAILED), and the ads check is not passed, so ads are restricted.
     */
    @Test
    fun legislationServiceAnswersFromCompliance() {
        val compliance = (NavidadComponent.Holder.instance as NavidadComponent2).complianceProvider.get()
        val gateway = navidad.legislationService
        assertEquals(listOf(true, false), listOf(compliance.isConsentCollected(), compliance.getSubjectDataProvider().getGdprApplies()))
        assertEquals(listOf(false, true), listOf(compliance.getChecker().checkAds().allowed, gateway.isRestricted()))
        assertEquals(listOf(true, AgeGateState.FAILED, JurisdictionZones.DEFAULT), listOf(gateway.hasConsent("Offline"), gateway.getAgeGateState(), gateway.getJurisdictionZones()))
        assertEquals(compliance.getChecker().checkAdvertising("Offline").allowed, gateway.getPolicy("Offline").allowed)
    }
}
