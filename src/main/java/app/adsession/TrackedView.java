/*
 * The publisher is a final strong reference, while getView returns null once the view has been
 * collected, so every caller of getView has to handle null.
 */
package app.adsession;

import android.view.View;

import com.iab.omid.library.outfit7.publisher.AdSessionStatePublisher;

import java.lang.ref.WeakReference;

/**
 * An ad session as the session registry tracks it: the publisher that sends the session's state
 * to its script, and the ad view, held weakly so a tracked session never keeps a view alive.
 */
public class TrackedView {
    public final AdSessionStatePublisher publisher;
    private final WeakReference<View> view;

    public TrackedView(AdSessionStatePublisher publisher, View view) {
        this.publisher = publisher;
        this.view = new WeakReference<>(view);
    }

    public View getView() {
        return view.get();
    }
}
