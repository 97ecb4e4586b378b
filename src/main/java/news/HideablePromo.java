/*
 * Lifecycle task for the top news page promo. Stopping it hides the activity's container and
 * clears isShown. Finishing it closes the promo view and resets the plugin's news session.
 * isFinished casts this to TopNewsPage, so it works only for that subclass.
 */
package news;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import app.news.promo.LifecycleTask;
import app.news.promo.PromoNewsView;

public abstract class HideablePromo extends LifecycleTask {

    public boolean isShown;
    public String promoTag;

    public Activity activity;
    public int containerId;

    public HideablePromo(Activity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;
    }

    @Override
    public void onStop() {
        ViewGroup container = (ViewGroup) activity.findViewById(containerId);
        // If the container is not found, nothing changes and isShown keeps its value.
        if (container == null) return;
        container.setVisibility(View.GONE);
        isShown = false;
    }

    @Override
    public boolean isFinished() {
        TopNewsPage topNewsPage = (TopNewsPage) this;
        PromoNewsView promo = topNewsPage.plugin.promoNewsView;
        if (promo != null) {
            promo.close();
        }
        // The session must be non-null. It is marked inactive and its current entry is cleared
        // before the method reports finished.
        NewsSession session = topNewsPage.plugin.session;
        session.active = false;
        session.current = null;
        return true;
    }

}
