/*
 * Banner presenter whose attach() stores the parent view and creates a BannerAdConfigurator only
 * when none exists, so later attaches keep the first view; a null parent throws
 * IllegalArgumentException, and isAdjustable() reports true for it.
 */
package ads.banner.layout;

import android.app.Activity;
import android.view.ViewGroup;

public class AdjustableBannerAppContainer extends BaseBannerAppContainer {

    @Override
    public void attach(final Activity activity, final ViewGroup parentView) {
        if (parentView != null) {
            this.parentView = parentView;
            if (containerView == null) {
                containerView = new BannerAdConfigurator(activity);
            }
        } else {
            throw new IllegalArgumentException("AdjustableBannerAppContainer must not be null!");
        }
    }

}
