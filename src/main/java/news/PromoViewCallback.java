/*
 * Callbacks through which a promo view reports readiness, closing, errors and visibility or
 * fullscreen changes, plus a button-text setter and a showing query.
 */
package news;

import androidx.annotation.Nullable;

public interface PromoViewCallback {
    void onCreativeReady(NewsManager newsManager);
    void onClose();
    void onError(String message);
    void onVisibilityChanged(boolean visible);
    void onFullscreenChanged(boolean fullscreen);
    void setButtonText(@Nullable String text);
    boolean isShowing();
}
