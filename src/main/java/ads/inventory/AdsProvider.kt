/*
 * Contract exposing an ads API inventory and an optional AdManager, and accepting full-screen ads
 * to attach.
 */
package ads.inventory

import adlisteners.AdManager
import com.ixtenix.felis.ads.AdsApi
import com.ixtenix.felis.ads.FullScreenAdsBase

abstract class AdsProvider {

    abstract val inventory: AdsApi

    abstract val inventoryProvider: AdManager?

    abstract fun attachAds(ads: FullScreenAdsBase)
}
