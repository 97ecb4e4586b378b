/*
 * Lifecycle task for the all-news page. Stopping it hides the activity's container, and finishing
 * it closes the plugin's promo view. isFinished casts this to AllNewsPage, so only that subclass
 * can use it.
 */
package news;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import app.news.promo.LifecycleTask;
import app.news.promo.PromoNewsView;

public abstract class ViewHidingPromo extends LifecycleTask {

    public Activity activity;
    public int containerId;

    public ViewHidingPromo(Activity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;
    }

    @Override
    public void onStop() {
        ViewGroup container = (ViewGroup) activity.findViewById(containerId);
        // A missing container leaves everything as it is.
        if (container == null) return;
        container.setVisibility(View.GONE);
    }

    @Override
    public boolean isFinished() {
        // Returns true after closing the promo view, if there is one.
        PromoNewsView promo = ((AllNewsPage) this).plugin.promoNewsView;
        if (promo != null) {
            promo.close();
        }
        return true;
    }

}
