/*
 * Shared base for banner presenters: isAdjustable() is true only for AdjustableBannerAppContainer
 * and its subclasses, and getProviderAdView lets the banner adapter create its own ad view wired
 * to the given listener.
 */
package ads.banner.layout;

import android.view.View;

import adcontainer.AdContainerPresenter;
import ads.mediation.AdapterListener;

import com.ixtenix.inventory.navidad.ads.banners.BannerAdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;

public abstract class BaseBannerAppContainer extends AdContainerPresenter<AdAdapter> implements BannerContainerHost {

    @Override
    public boolean isAdjustable() {
        return (this instanceof AdjustableBannerAppContainer);
    }

    @Override
    public View getProviderAdView(AdAdapter adAdapter, final AdapterListener adapterListener) {
        // Any adapter that is not a BannerAdAdapter fails this cast with ClassCastException.
        return ((BannerAdAdapter)adAdapter).createAdView(adapterListener);
    }
}
