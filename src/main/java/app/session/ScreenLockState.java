/*
 * Holds the screen-lock flags that ScreenReceiver updates. When the combined lock state flips, it
 * sends setDeviceLockState to every session WebView.
 */
package app.session;

import android.annotation.SuppressLint;
import android.content.Context;

import app.adsession.TrackedView;

import com.iab.omid.library.outfit7.publisher.AdSessionStatePublisher;

import java.lang.ref.WeakReference;

public class ScreenLockState {

    @SuppressLint("StaticFieldLeak") public static ScreenLockState INSTANCE = new ScreenLockState();
    /**
     * locked mirrors the last screen on or off broadcast, and wasLocked forms the other half of
     * the combined state.
     */
    public boolean locked = false;
    public boolean wasLocked = false;
    public WeakReference<Context> contextRef;

    public void updateLockState(boolean hasPreviousLockState, boolean hasCurrentLockState) {
        // Only notify sessions when the combined lock state actually changes
        if ((hasPreviousLockState || hasCurrentLockState) != (this.wasLocked || this.locked)) {
            for (TrackedView trackedView : SessionRegistry.INSTANCE.getAllSessions()) {
                AdSessionStatePublisher publisher = trackedView.publisher;
                // Example: starting from both flags false, a screen-off broadcast calls
                // updateLockState(true, false); true differs from false, so locked is sent.
                boolean isLocked = hasPreviousLockState || hasCurrentLockState;
                if ((publisher.getWebView() != null)) {
                    OmidJsBridge.INSTANCE.invokeBridge(publisher.getWebView(), "setDeviceLockState", !isLocked ? "unlocked" : "locked");
                }
            }
        }
    }
}
