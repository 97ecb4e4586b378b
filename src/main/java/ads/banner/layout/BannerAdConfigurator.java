/*
 * Ad container view made by AdjustableBannerAppContainer: it sizes the ad view through
 * BannerAdLayoutUtils.applyBannerSize using the adapter's inline banner sizes and asks for
 * WRAP_CONTENT for both the ad and label areas.
 */
package ads.banner.layout;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.util.Pair;

import adcontainer.BaseAdContainerView;

import com.ixtenix.inventory.navidad.ads.banners.BannerAdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;

public class BannerAdConfigurator extends BaseAdContainerView {

    public BannerAdConfigurator(Context context) {
        super(context);
    }

    @Override
    public void configureAd(AdAdapter adAdapter, RelativeLayout adView) {
        // The adapter must be a BannerAdAdapter or this cast throws ClassCastException; the inline
        // sizes are looked up for the activity returned by getActivity().
        BannerAdLayoutUtils.applyBannerSize(adView, ((BannerAdAdapter)adAdapter).getInlineBannerSizes(getActivity()));
    }

    @Override
    public void configureAdLabel(AdAdapter adAdapter, FrameLayout adLabelContainerView) {
        BannerAdAdapter bannerAdAdapter = (BannerAdAdapter) adAdapter;
    }

    @Override
    public Pair<Integer, Integer> getAdSize() {
        // WRAP_CONTENT in width and height lets the ad area take the size that applyBannerSize and
        // the ad content give it.
        return new Pair<>(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public Pair<Integer, Integer> getAdLabelSize() {
        return new Pair<>(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
