/*
 * Builds and caches the ad objects of one activity. Each facade comes from a single provider, so
 * every get returns the instance made on the first call. The same instance therefore sits both in
 * the listener set and inside the AdsController. One ad manager from one provider is used by the
 * banners, the controller and attachAds alike. The ads API is built lazily on the first read of
 * inventory, which pulls in every facade provider at that moment.
 */
package inventory

import adlisteners.AdManager
import android.content.Context
import android.content.SharedPreferences
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import ads.di.SplashAds
import ads.di.SplashAdsImpl
import ads.fullscreen.FullScreenAdsContract
import ads.inventory.AdsProvider
import ads.inventory.FullScreenImplProvider
import ads.inventory.FullScreenInventorySetProvider
import ads.inventory.InventoryImplProvider
import ads.inventory.NavidadAdsProvider
import app.ads.fullscreen.TtftvFullScreenAds
import app.di.AppComponent
import com.ixtenix.felis.ads.AdsApi
import com.ixtenix.felis.ads.AdsBundle
import com.ixtenix.felis.ads.AdsController
import com.ixtenix.felis.ads.FullScreenAdsBase
import com.ixtenix.felis.ads.FullScreenAdsInternal
import com.ixtenix.felis.ads.autonews.AutoNewsAds
import com.ixtenix.felis.ads.autonews.AutoNewsImpl
import com.ixtenix.felis.ads.autonews.SharedPrefsAutoNewsRepository
import com.ixtenix.felis.ads.banner.AdjustableBannerImpl
import com.ixtenix.felis.ads.banner.BannerImpl
import com.ixtenix.felis.ads.banner.TtftvBannerImpl
import com.ixtenix.felis.ads.dreambubble.DreamBubbleImpl
import com.ixtenix.felis.ads.mrec.MediumRectangleImpl
import com.ixtenix.felis.ads.nat.NativeAd
import com.ixtenix.felis.ads.talbevio.TalbeVio
import com.ixtenix.felis.ads.talbevio.TalbeVioImpl
import fullscreen.FullScreenAdsHandle
import fullscreen.FullScreenAdsImpl
import javax.inject.Provider
import rewarded.RewardedAds

/**
 * The ads component of one activity (ServiceFactory selector 0, cached per activity by getAds):
 * its ad facades, built once each from the app component. [inventory] is the activity's ads API,
 * [listeners] the full screen facades that are told the inventory is ready, and [attachAds] fills
 * a full screen facade's fields. [parent] is not used (every caller passes null).
 */
class AdsInventory(
    val appComponent: AppComponent,
    val activity: FragmentActivity,
    val lifecycle: Lifecycle,
    parent: Any?
) : AdsProvider() {

    /**
     * Not wrapped in single: each get calls appComponent.getContext() again.
     */
    private val contextProvider: Provider<Context> = Provider { appComponent.getContext() }

    /**
     * Nullable; without an ad manager, the controller, the banners and every attached facade
     * receive null.
     */
    private val adManagerProvider: Provider<AdManager?> =
        single { NavidadAdsProvider.InstanceHolder.INSTANCE.get() }

    private val interstitialProvider: Provider<FullScreenAdsContract?> =
        single { FullScreenImplProvider(contextProvider).get() }

    /**
     * Built here directly with no context, unlike interstitialProvider, so it is never null.
     */
    private val ttftvInterstitialProvider: Provider<FullScreenAdsContract> =
        single<FullScreenAdsContract> { TtftvFullScreenAds() }

    private val rewardedProvider: Provider<RewardedAds?> =
        single { InventoryImplProvider(contextProvider).get() }

    /** The auto news facade keeps its last show time in the core preferences (keys are prefixed). */
    private val autoNewsProvider: Provider<AutoNewsAds> = single<AutoNewsAds> {
        // The preferences provider opens the file on each get, not once; the repository decides
        // when to call it.
        AutoNewsImpl(SharedPrefsAutoNewsRepository(Provider<SharedPreferences> {
            appComponent.getContext().getSharedPreferences("FelisCore", Context.MODE_PRIVATE)
        }))
    }

    private val talbeVioProvider: Provider<TalbeVio> =
        single<TalbeVio> { TalbeVioImpl() }

    /**
     * Typed nullable to fit the provider type, but always built here, so the !! on it in inventory
     * does not throw.
     */
    private val splashProvider: Provider<SplashAds?> =
        single<SplashAds?> { SplashAdsImpl() }

    private val gameWallGridProvider: Provider<FullScreenAdsHandle> =
        single<FullScreenAdsHandle> { FullScreenAdsImpl() }

    /** The full screen facades; empty without an ad manager. */
    val listeners: Provider<Set<FullScreenAdsInternal>> = FullScreenInventorySetProvider(
        interstitialProvider,
        ttftvInterstitialProvider,
        rewardedProvider,
        adManagerProvider,
        autoNewsProvider,
        talbeVioProvider,
        splashProvider,
        gameWallGridProvider
    ).let { set -> single { set.get() } }

    /**
     * Read on every access from the same single provider, so it is the same manager that inventory
     * and attachAds use.
     */
    override val inventoryProvider: AdManager?
        get() = adManagerProvider.get()

    /**
     * Built once, on first access. The banner, adjustable banner, dream bubble and bundle pieces
     * are made here rather than in providers, so they exist only inside this controller.
     */
    override val inventory: AdsApi by lazy {
        val adManager = adManagerProvider.get()
        val scope = appComponent.getMainDispatcherWrapper()
        val mainDispatcher = appComponent.getMainDispatcher()
        val environmentInfo = appComponent.getEnvironmentInfo()
        AdsController(
            BannerImpl(scope, mainDispatcher, adManager, activity, environmentInfo),
            AdjustableBannerImpl(scope, mainDispatcher, adManager, activity, environmentInfo),
            interstitialProvider.get(),
            rewardedProvider.get(),
            autoNewsProvider.get(),
            talbeVioProvider.get(),
            DreamBubbleImpl(scope, adManager, activity),
            splashProvider.get()!!,
            object : NativeAd {},
            AdsBundle(
                TtftvBannerImpl(scope, mainDispatcher, adManager, activity, environmentInfo),
                ttftvInterstitialProvider.get(),
                MediumRectangleImpl(scope, mainDispatcher, adManager, activity)
            ),
            gameWallGridProvider.get(),
            adManager,
            activity,
            appComponent.getPerformanceTracker(),
            lifecycle,
            appComponent.getConfig()
        )
    }

    /**
     * Fills the fields of a full screen facade from this activity and the app component: the
     * default work runs in the default scope, the main work in the main scope on the main
     * dispatcher.
     */
    override fun attachAds(ads: FullScreenAdsBase) {
        // Every field is overwritten on each call, so attaching a facade twice leaves the latest
        // values; o7Ads may be null when there is no ad manager.
        ads.activity = activity
        ads.config = appComponent.getConfig()
        ads.environmentInfo = appComponent.getEnvironmentInfo()
        ads.defaultScope = appComponent.getDefaultDispatcherWrapper()
        ads.mainScope = appComponent.getMainDispatcherWrapper()
        ads.mainDispatcher = appComponent.getMainDispatcher()
        ads.lifecycle = lifecycle
        ads.session = appComponent.getSession()
        ads.connectivityObserver = appComponent.getConnectivityObserver()
        ads.o7Ads = adManagerProvider.get()
    }

    /** A provider that builds its value on the first get() and returns that value after. */
    private fun <T> single(create: () -> T): Provider<T> {
        // Kotlin's default lazy is synchronized, so create runs once even when two threads call
        // get together. If create throws, nothing is stored and the next get tries again. Example:
        // gameWallGridProvider.get() called twice returns the same FullScreenAdsImpl.
        val value by lazy(create)
        return Provider { value }
    }
}
