/*
 * Receives promo lifecycle events; ClosablePromo.stop calls onClosed on the shared VastTracker
 * instance.
 */
package news;

public interface PromoLifecycleListener {
    void onCompleted();
    void onLoadFailed();
    void onClicked();
    void onClosed();
    void onShown();
    void onStateChanged(boolean isAdAvailable);
}
