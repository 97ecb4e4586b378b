/*
 * Dagger factory that gathers seven full-screen ad sources into one set of FullScreenAdsInternal,
 * but only when an AdManager is present. Every injected provider is resolved first, before the
 * AdManager check, so each source is created even when the result ends up empty. The nullable
 * sources are cast to FullScreenAdsInternal, so a null or non-conforming source makes the whole
 * call fail rather than return a smaller set.
 */
package ads.inventory

import adlisteners.AdManager
import com.ixtenix.felis.ads.FullScreenAdsInternal
import com.ixtenix.felis.ads.autonews.AutoNewsAds
import com.ixtenix.felis.ads.talbevio.TalbeVio
import dagger.internal.Factory
import javax.inject.Provider as InstanceProvider
import fullscreen.FullScreenAdsHandle
import ads.fullscreen.FullScreenAdsContract
import rewarded.RewardedAds
import ads.di.SplashAds
import java.util.Objects

class FullScreenInventorySetProvider(
    private val interstitialProvider: InstanceProvider<FullScreenAdsContract?>,
    private val ttfTvInterstitialProvider: InstanceProvider<FullScreenAdsContract>,
    private val rewardedProvider: InstanceProvider<RewardedAds?>,
    private val adsInventoryProvider: InstanceProvider<AdManager?>,
    private val autoNewsProvider: InstanceProvider<AutoNewsAds>,
    private val talbeVioProvider: InstanceProvider<TalbeVio>,
    private val gameWallProvider: InstanceProvider<SplashAds?>,
    private val gameWallGridProvider: InstanceProvider<FullScreenAdsHandle>
) : Factory<Set<FullScreenAdsInternal>> {
    override fun get(): Set<FullScreenAdsInternal> {
        val interstitial = interstitialProvider.get()
        val ttfTvInterstitial = ttfTvInterstitialProvider.get()
        val rewarded = rewardedProvider.get()
        val adsInventory = adsInventoryProvider.get()
        val autoNews = autoNewsProvider.get()
        val talbeVio = talbeVioProvider.get()
        val gameWall = gameWallProvider.get()
        val gameWallGrid = gameWallGridProvider.get()

        Objects.requireNonNull(AdsModules.Companion)

        // With no AdManager the result is an empty set and no casts run.
        val set: Set<FullScreenAdsInternal> = if (adsInventory != null) {
            // A failed cast, such as a null rewarded source, is caught here and rethrown as a
            // RuntimeException about the missing module.
            runCatching {
                // Equal entries collapse, so if two providers return the same instance the set
                // holds six items, not seven.
                setOf(
                    interstitial as FullScreenAdsInternal,
                    ttfTvInterstitial,
                    rewarded as FullScreenAdsInternal,
                    autoNews,
                    talbeVio,
                    gameWall as FullScreenAdsInternal,
                    gameWallGrid
                )
            }.getOrElse {
                throw RuntimeException("Missing Full Screen Inventory implementation module!")
            }
        } else {
            emptySet()
        }
        return Objects.requireNonNull(set, "Cannot return null from a non-@Nullable @Provides method")
    }
}
