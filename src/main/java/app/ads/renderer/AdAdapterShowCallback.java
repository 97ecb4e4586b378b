/*
 * Loading ends in onLoaded or in onLoadError with a typed reason and text. The static post only
 * forwards its task to AppHelper.runOnMainThread.
 */
package app.ads.renderer;

import app.util.AppHelper;
import com.ixtenix.inventory.api.adapter.errors.AdAdapterLoadErrors;

/**
 * Load outcome of a renderer-backed adapter. post runs an adapter callback task on the main
 * thread.
 */
public interface AdAdapterShowCallback {
    void onLoaded();

    void onLoadError(AdAdapterLoadErrors error, String message);

    static void post(Runnable task) {
        AppHelper.runOnMainThread(task);
    }
}
