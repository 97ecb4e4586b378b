/*
 * Sizes a banner's RelativeLayout in place from a BannerAdSizes value by mutating the view's
 * existing layout params rather than assigning new ones. Full-width kinds fill the width and wrap
 * the height, and the fixed kinds convert dp values to pixels through dpToPx. For the full-width
 * kinds, a ConstraintLayout parent also gets side margins taken from the size's safe area.
 */
package ads.banner.layout

import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.logging.LoggerProvider
import com.ixtenix.inventory.api.core.BannerAdSizes
import util.dpToPx

object BannerAdLayoutUtils {
    @JvmStatic
    fun applyBannerSize(
        bannerAdView: RelativeLayout,
        bannerAdSize: BannerAdSizes
    ) {
        // Without layout params there is nothing to mutate, so the method returns and leaves the
        // view unchanged.
        if (bannerAdView.layoutParams == null) {
            LoggerProvider.getLogger()
            return
        }

        val params = bannerAdView.layoutParams

        when (bannerAdSize) {
            BannerAdSizes.FIT_PARENT -> {
                // Safe-area margins are set only when the parent is a ConstraintLayout. That
                // parent's own params must be RelativeLayout.LayoutParams, or the cast throws.
                // Reassigning layoutParams is what makes the parent apply the new margins.
                val parent = bannerAdView.parent
                params.height = RelativeLayout.LayoutParams.WRAP_CONTENT
                params.width = RelativeLayout.LayoutParams.MATCH_PARENT
                (parent as? ConstraintLayout)?.let {paramsParent ->
                    val paramsParentSafeArea = paramsParent.layoutParams as RelativeLayout.LayoutParams
                    paramsParentSafeArea.marginStart = bannerAdSize.safeArea.left
                    paramsParentSafeArea.marginEnd = bannerAdSize.safeArea.right
                    paramsParent.layoutParams = paramsParentSafeArea
                }
            }
            BannerAdSizes.SMART -> {
                // SMART fixes only the height from heightDp, while the width fills the parent.
                params.height = bannerAdSize.heightDp.dpToPx()
                params.width = RelativeLayout.LayoutParams.MATCH_PARENT
            }
            // MAX_ADAPTIVE follows the same steps as FIT_PARENT, including the safe-area margins
            // on a ConstraintLayout parent.
            BannerAdSizes.MAX_ADAPTIVE -> {
                val parent = bannerAdView.parent
                params.height = RelativeLayout.LayoutParams.WRAP_CONTENT
                params.width = RelativeLayout.LayoutParams.MATCH_PARENT
                (parent as? ConstraintLayout)?.let {paramsParent ->
                    val paramsParentSafeArea = paramsParent.layoutParams as RelativeLayout.LayoutParams
                    paramsParentSafeArea.marginStart = bannerAdSize.safeArea.left
                    paramsParentSafeArea.marginEnd = bannerAdSize.safeArea.right
                    paramsParent.layoutParams = paramsParentSafeArea
                }
            }
            BannerAdSizes.NORMAL -> {
                // NORMAL is the only kind that fixes both dimensions, each taken from its own dp
                // field.
                params.height = bannerAdSize.heightDp.dpToPx()
                params.width = bannerAdSize.widthDp.dpToPx()
            }
        }

    }
}
