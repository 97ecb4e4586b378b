/*
 * Shows the config requester's page: the shared container is shown behind a touch blocker, then
 * the requester's view is added with the interstitial selector as its handler.
 */
package news;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import app.vast.VastTracker;

public class OpenNewsPage extends ClosablePromo {

    public final NewsPlugin plugin;

    public OpenNewsPage(NewsPlugin plugin, Activity activity, int containerId) {
        super(activity, containerId);
        this.plugin = plugin;
    }

    @Override
    public void show() {
        ViewGroup layout = (ViewGroup) activity.findViewById(containerId);
        if (layout != null) {
            layout.setOnTouchListener(new PromoTouchBlocker(this));
            layout.setVisibility(View.VISIBLE);
        }

        // On failure, the callback, if set, gets the requester and is closed; the load-complete
        // notice goes out even when there is no callback.
        if (!plugin.addNewsView(plugin.configRequester, plugin.interstitialSelector)) {
            PromoViewCallback callback = plugin.callback;
            if (callback != null) {
                callback.onCreativeReady(plugin.configRequester);
                plugin.callback.onClose();
            }
            VastTracker.notifyLoadComplete();
        }
    }
}
