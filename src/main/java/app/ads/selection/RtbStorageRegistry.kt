/*
 * Holds a separate AdUnitResultStorage for each RTB placement, for example banners, interstitials,
 * rewarded, MREC, native, splash and game-wall grid. It also keeps separate pre-RTB storages for
 * banner, interstitial and rewarded. These sit beside the RTB notification handler, the adapter
 * provider and a PropertyChangeSupport, all as read-only references fixed at construction. The
 * class has no behaviour of its own, and callers choose the storage for a placement by property.
 */
package app.ads.selection

import evvivan.AdUnitResultStorage
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbNotificationHandler
import java.beans.PropertyChangeSupport
import ads.mediation.AdapterProvider

class RtbStorageRegistry(
    val defaultBannerRtbAdStorageController: AdUnitResultStorage,
    val ttftvBannerRtbAdStorageController: AdUnitResultStorage,
    val ttftvInlineBannerRtbAdStorageController: AdUnitResultStorage,
    val adjustableBannerRtbAdStorageController: AdUnitResultStorage,
    val defaultInterstitialRtbAdStorageController: AdUnitResultStorage,
    val ttftvInterstitialRtbAdStorageController: AdUnitResultStorage,
    val defaultRewardedRtbAdStorageController: AdUnitResultStorage,
    val ttftvMrecRtbAdStorageController: AdUnitResultStorage,
    val defaultNativeRtbAdStorageController: AdUnitResultStorage,
    val defaultSplashRtbAdStorageController: AdUnitResultStorage,
    val hotSplashRtbAdStorageController: AdUnitResultStorage,
    val defaultAutoNewsRtbAdStorageController: AdUnitResultStorage,
    val defaultTalbeVioRtbAdStorageController: AdUnitResultStorage,
    val defaultDreamBubbleRtbAdStorageController: AdUnitResultStorage,
    val defaultBannerPreRtbAdStorageController: AdUnitResultStorage,
    val defaultInterstitialPreRtbAdStorageController: AdUnitResultStorage,
    val defaultRewardedPreRtbAdStorageController: AdUnitResultStorage,
    val defaultGameWallGridRtbAdStorageController: AdUnitResultStorage,
    val rtbNotificationHandler: RtbNotificationHandler,
    val adAdapterRegistry: AdapterProvider,
    val propertyChangeSupport: PropertyChangeSupport
) {
    /**
     * The empty companion object lets extension functions be declared on
     * RtbStorageRegistry.Companion.
     */
    companion object
}
