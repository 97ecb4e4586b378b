/*
 * Specialises the lifecycle tracker for ad sessions. Foreground changes are sent to the WebView of
 * every registered session through the JavaScript bridge, and a session view with window focus
 * counts as foreground.
 */
package app.session;

import android.annotation.SuppressLint;
import android.view.View;

import app.adsession.TrackedView;

import com.iab.omid.library.outfit7.publisher.AdSessionStatePublisher;

public class ForegroundTracker extends ActivityLifecycleTracker {

    @SuppressLint("StaticFieldLeak") public static ForegroundTracker INSTANCE = new ForegroundTracker();

    @Override
    public void onForegroundChanged(boolean isForeground) {
        for (TrackedView session : SessionRegistry.INSTANCE.getAllSessions()) {
            AdSessionStatePublisher publisher = session.publisher;
            // Sessions without a WebView are skipped because there is nowhere to send the state.
            if (!(publisher.getWebView() != null)) {
                continue;
            }

            String state = isForeground ? "foregrounded" : "backgrounded";
            // Calls setState on the page bridge with the state string and the session id.
            OmidJsBridge.INSTANCE.invokeBridge(publisher.getWebView(), "setState", state, publisher.getAdSessionId());
        }
    }

    @Override
    public boolean hasFocusedView() {
        // Only active sessions are checked; any one whose view has window focus keeps the app
        // counted as foreground.
        for (TrackedView session : SessionRegistry.INSTANCE.getActiveSessions()) {
            View view = session.getView();
            if (view != null && view.hasWindowFocus()) {
                return true;
            }
        }

        return false;
    }
}
