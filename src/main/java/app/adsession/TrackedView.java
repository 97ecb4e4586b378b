package app.adsession;

import android.view.View;

import com.iab.omid.library.outfit7.publisher.AdSessionStatePublisher;

import java.lang.ref.WeakReference;

/**
 * An ad session as the viewability code tracks it: the ad view, held weakly so that a session does
 * not keep a destroyed view alive, and the publisher that passes the session's state on.
 */
public class TrackedView {
    public final AdSessionStatePublisher publisher;
    private final WeakReference<View> adView;

    public TrackedView(View adView, AdSessionStatePublisher publisher) {
        this.adView = new WeakReference<>(adView);
        this.publisher = publisher;
    }

    /**
     * The ad view, or null once it has been collected.
     */
    public View getView() {
        return adView.get();
    }
}
