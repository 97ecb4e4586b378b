/*
 * Shows the auto news page: makes the shared container visible behind a touch blocker, then asks
 * the plugin to add the auto manager's view to its dialog.
 */
package news;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class AllNewsPage extends ViewHidingPromo {

    public final NewsPlugin plugin;

    public AllNewsPage(NewsPlugin plugin, Activity activity, int containerId) {
        super(activity, containerId);
        this.plugin = plugin;
    }

    @Override
    public void show() {
        ViewGroup layout = (ViewGroup) activity.findViewById(containerId);
        if (layout != null) {
            layout.setOnTouchListener(new TouchBlocker(this));
            layout.setVisibility(View.VISIBLE);
        }
        NewsPlugin plugin = this.plugin;
        // If adding fails and a callback is set, the callback gets the auto manager and is then
        // closed.
        if (!plugin.addNewsView(plugin.autoNewsManager, plugin.autoEventHandler)) {
            PromoViewCallback callback = plugin.callback;
            if (callback != null) {
                callback.onCreativeReady(plugin.autoNewsManager);
                this.plugin.callback.onClose();
            }
        }
    }
}
