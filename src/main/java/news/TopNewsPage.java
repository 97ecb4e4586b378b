/*
 * Shows the manual news page: it makes the shared container visible behind a touch blocker, passes
 * the page's isShown and promoTag to the manual policy, then adds the manual manager's view to the
 * plugin's dialog. If adding fails, the callback, if set, gets the manager and is closed.
 */
package news;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class TopNewsPage extends HideablePromo {

    public final NewsPlugin plugin;

    public TopNewsPage(NewsPlugin plugin, Activity activity, int containerId) {
        super(activity, containerId);
        this.plugin = plugin;
    }

    @Override
    public void show() {
        ViewGroup layout = (ViewGroup) activity.findViewById(containerId);
        if (layout != null) {
            layout.setOnTouchListener(new FrameTouchBlocker(this));
            layout.setVisibility(View.VISIBLE);
        }
        NewsPlugin plugin = this.plugin;

        NewsInteractionHandler controller = plugin.manualPolicy;
        // onNewsClosed reads enabled to decide whether to delay its callback by 250 ms.
        controller.enabled = isShown;
        controller.url = promoTag;

        if (plugin.addNewsView(plugin.talbeVioManager, controller)) {
            plugin.session.active = true;
            plugin.session.current = plugin.talbeVioManager.currentRequest;
        } else {
            NewsPlugin owner = this.plugin;
            PromoViewCallback callback = owner.callback;
            if (callback != null) {
                callback.onCreativeReady(owner.talbeVioManager);
                this.plugin.callback.onClose();
            }
        }
    }
}
