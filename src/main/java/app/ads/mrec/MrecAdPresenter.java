/*
 * Presents MrecAdAdapter ads: the adapter builds the ad view, and attach() points the presenter at
 * a host container, creating its MrecAdConfig only once.
 */
package app.ads.mrec;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import adcontainer.AdContainerPresenter;

import com.ixtenix.inventory.navidad.ads.mrec.MrecAdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;

import ads.mediation.AdapterListener;

public class MrecAdPresenter extends AdContainerPresenter<MrecAdAdapter> {

    @Override
    public View getProviderAdView(MrecAdAdapter adAdapter, AdapterListener adapterListener) {
        MrecAdAdapter maxAdapter = (MrecAdAdapter)adAdapter;
        View result = maxAdapter.createView(adapterListener);
        return result;
    }

    @Override
    public void attach(Activity activity, ViewGroup appAdContainer) {
        if (appAdContainer == null) {
            throw new IllegalArgumentException("appAdContainer must not be null!");
        }

        // Clears every child of the previously attached container before switching, including when
        // the same container is attached again.
        if (parentView != null) {
            parentView.removeAllViews();
        }

        parentView = appAdContainer;

        // Created on the first attach only; later attaches, even from another activity, reuse the
        // view built with the first activity.
        if (null == containerView) {
            containerView = new MrecAdConfig(activity);
        }
    }

}
