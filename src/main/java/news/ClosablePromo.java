/*
 * Lifecycle task for a promo shown in an activity container. Stopping it notifies the shared
 * VastTracker lifecycle listener of the close, and finishing it closes the plugin's promo view.
 * isFinished casts this to OpenNewsPage, so only that subclass can use it.
 */
package news;

import android.app.Activity;
import android.view.ViewGroup;

import app.news.promo.LifecycleTask;
import app.news.promo.PromoNewsView;
import app.vast.VastTracker;

public abstract class ClosablePromo extends LifecycleTask {

    public Activity activity;
    public int containerId;

    public ClosablePromo(Activity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;
    }

    @Override
    public void stop() {
        super.stop();

        // When no shared listener is set, the close goes unreported.
        PromoLifecycleListener listener = VastTracker.sharedAdapter;
        if (listener != null) {
            listener.onClosed();
        }
    }

    @Override
    public void onStop() {
        ViewGroup container = (ViewGroup) activity.findViewById(containerId);
    }

    @Override
    public boolean isFinished() {
        // Always returns true, after closing the promo view if there is one.
        PromoNewsView promo = ((OpenNewsPage) this).plugin.promoNewsView;
        if (promo != null) {
            promo.close();
        }
        return true;
    }

}
