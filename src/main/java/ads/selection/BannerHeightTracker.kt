/*
 * Keeps one shared banner height in the companion, which updateBannerHeight can raise and
 * AdSessionDelegate.getState reads.
 */
package ads.selection

import android.app.Activity
import com.ixtenix.inventory.navidad.ads.banners.BannerAdAdapter
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter
import util.dp

class BannerHeightTracker {
    companion object {
        private val baseHeightDp = 26.dp

        // default banner height plus the base offset
        var bannerHeightDp = baseHeightDp + 50.dp

        fun updateBannerHeight(
            activity: Activity?,
            adAdapters: List<AdAdapter>,
        ) {
            activity ?: return

            val heights =
                adAdapters.mapNotNull { adAdapter ->
                    val bannerAdapter = adAdapter as? BannerAdAdapter
                    bannerAdapter?.getBannerSizes(activity)?.heightDp
                }

            val maxHeight = heights.maxOrNull()
            // An empty list, or one with no banner sizes, gives no maximum. Otherwise the value
            // changes only when the tallest banner exceeds it: a max of 90 over a current 80 sets
            // base plus 90.
            if (maxHeight?.takeIf { it > bannerHeightDp } != null) {
                bannerHeightDp = baseHeightDp + maxHeight
            }
        }
    }
}
