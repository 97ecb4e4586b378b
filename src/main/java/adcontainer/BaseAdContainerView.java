/*
 * Builds an ad container view from a layout resource. The constructor inflates the layout into
 * this RelativeLayout, starts it GONE, looks up the ad slot and the bottom and top label slots,
 * and sizes each slot from the subclass's getAdSize and getAdLabelSize values converted from dp to
 * pixels. Subclasses fill those slots in configureAd and configureAdLabel when a presenter shows
 * an adapter.
 */
package adcontainer;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Pair;

import com.ixtenix.hankislands.mi.R;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;

public abstract class BaseAdContainerView<T extends AdAdapter> extends RelativeLayout {
    /**
     * Chooses which label slot showLabels reveals; true means the bottom one.
     */
    public boolean useBottomLabel = true;

    public RelativeLayout adView;
    public FrameLayout labelContainer;
    public FrameLayout topLabelContainer;

    public T adapter;

    public BaseAdContainerView(Context context) {
        super(context);

        inflate(context, R.layout.o7navidad_ad_container, this);
        setVisibility(View.GONE);

        adView = (RelativeLayout)findViewById(R.id.o7navidad_ad);
        labelContainer = (FrameLayout)findViewById(R.id.o7navidad_ad_label_container);
        topLabelContainer = (FrameLayout) findViewById(R.id.o7navidad_top_ad_label_container);

        applySize(adView, getAdSize());
        applySize(labelContainer, getAdLabelSize());
        applySize(topLabelContainer, getAdLabelSize());
    }

    public abstract void configureAdLabel(T adapter, FrameLayout adViewContainer);
    public abstract void configureAd(T adapter, RelativeLayout adViewContainer);
    public abstract Pair<Integer, Integer> getAdSize();
    public abstract Pair<Integer, Integer> getAdLabelSize();

    public Activity getActivity() {
        return (Activity)getContext();
    }

    public final void applySize(View view, Pair<Integer, Integer> size) {
        size = new Pair<>(scaleToPixels(size.first), scaleToPixels(size.second));

        // The cast requires each slot's layout params to be ConstraintLayout params; otherwise it
        // throws.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        params.width = size.first;
        params.height = size.second;
        view.setLayoutParams(params);
    }

    /**
     * Converts dp to pixels by truncating value times density; for example 50 at density 2.75
     * gives 137, while MATCH_PARENT and WRAP_CONTENT are returned unchanged.
     */
    public final Integer scaleToPixels(Integer value) {
        //MATCH_PARENT and WRAP_CONTENT shouldn't be scaled
        if (value != ViewGroup.LayoutParams.MATCH_PARENT && value != ViewGroup.LayoutParams.WRAP_CONTENT) {
            float density = getContext().getResources().getDisplayMetrics().density;
            value = (int) (value * density);
        }
        return value;
    }
}
