/*
 * Container view for banner ads that sizes both the banner and its label from the adapter's inline
 * banner size for the current activity. configureAd hands the sizing to BannerAdLayoutUtils, and
 * configureAdLabel sets the label width to follow the banner's width mode. Both methods cast the
 * adapter to BannerAdAdapter, which throws for any other adapter.
 */
package ads.banner.layout

import adcontainer.BaseAdContainerView
import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.core.util.Pair
import app.logging.LoggerProvider
import com.ixtenix.inventory.api.core.BannerAdSizes
import com.ixtenix.inventory.navidad.ads.banners.BannerAdAdapter
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter
import util.dpToPx

internal open class BannerAdViewConfigurator(context: Context) : BaseAdContainerView<AdAdapter>(context) {
    override fun getAdSize(): Pair<Int, Int> = Pair(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        50
    )

    override fun getAdLabelSize(): Pair<Int, Int> = Pair(
        320,
        10
    )

    override fun configureAd(adapter: AdAdapter?, adView: RelativeLayout?) {
        val bannerAdapter = adapter as BannerAdAdapter
        // Both arguments are forced non-null with !!, so a null adView or a null size from
        // getInlineBannerSizes throws NullPointerException before any sizing happens.
        BannerAdLayoutUtils.applyBannerSize(
            adView!!,
            bannerAdapter.getInlineBannerSizes(activity)!!
        )
    }

    override fun configureAdLabel(adapter: AdAdapter, adLabelView: FrameLayout) {
        val bannerAdapter = adapter as BannerAdAdapter
        val layoutParams = adLabelView.layoutParams
        val bannerSize = bannerAdapter.getInlineBannerSizes(activity)

        if (layoutParams == null) {
            LoggerProvider.getLogger()
            return
        }

        // The label width follows the banner. Full-width kinds match the parent, NORMAL uses the
        // same dpToPx(widthDp) as the banner, and a null size leaves the label untouched. The
        // label height is never changed here.
        when (bannerSize) {
            BannerAdSizes.FIT_PARENT, BannerAdSizes.SMART, BannerAdSizes.MAX_ADAPTIVE -> layoutParams.width =
                ViewGroup.LayoutParams.MATCH_PARENT
            BannerAdSizes.NORMAL -> layoutParams.width =
                bannerSize.widthDp.dpToPx()
            null -> {}
        }
    }
}
