/*
 * Lays out an ad container view for MrecAdAdapter ads by stretching the holder around the
 * container to full width and centring the ad, and reports fixed size pairs for the ad and its
 * label to BaseAdContainerView.
 */
package app.ads.mrec;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Pair;

import adcontainer.BaseAdContainerView;

import com.ixtenix.inventory.navidad.ads.mrec.MrecAdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;

public class MrecAdConfig extends BaseAdContainerView {

    public MrecAdConfig(Context context) {
        super(context);
    }

    @Override
    public void configureAd(AdAdapter adAdapter, RelativeLayout adContainerParentLayout) {
        // The cast throws ClassCastException if any other AdAdapter type is passed.
        MrecAdAdapter adFacade = (MrecAdAdapter)adAdapter;

        // Assumes the container's parent is a ConstraintLayout; another parent type throws
        // ClassCastException, and a detached container yields null so the next line throws
        // NullPointerException.
        ConstraintLayout adContainerHolder = (ConstraintLayout)adContainerParentLayout.getParent();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving full width and a height sized to the
        // content.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
        adContainerHolder.setLayoutParams(layoutParams);
        adContainerParentLayout.setGravity(Gravity.CENTER);
    }

    @Override
    public void configureAdLabel(AdAdapter adAdapter, FrameLayout adLabelParentLayout) {
        MrecAdAdapter adFacade = (MrecAdAdapter)adAdapter;
    }

    @Override
    public Pair<Integer, Integer> getAdLabelSize() {
        return new Pair<>(300, 10);
    }

    @Override
    public Pair<Integer, Integer> getAdSize() {
        return new Pair<>(300, 250);
    }

}
