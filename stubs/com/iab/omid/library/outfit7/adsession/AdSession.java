// Stand-in for the IAB Open Measurement SDK, partner build com.iab.omid.library.outfit7 (an AAR that IAB
// hands to partners; no registry serves it). Only the members the app calls, with the SDK's own checks;
// nothing is measured. A started session is tracked in the SDK's registry (app.session.SessionRegistry, first
// commit), whose trackers push state and volume to it and walk its views while sessions are active.
package com.iab.omid.library.outfit7.adsession;

import android.view.View;

import com.iab.omid.library.outfit7.Omid;
import com.iab.omid.library.outfit7.publisher.AdSessionStatePublisher;

import app.adsession.TrackedView;
import app.session.AudioStateTracker;
import app.session.ForegroundTracker;
import app.session.SessionRegistry;
import app.session.ViewabilityTracker;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class AdSession {

    private final AdSessionConfiguration configuration;
    private final AdSessionContext context;
    private final String adSessionId = UUID.randomUUID().toString();
    private final AdSessionStatePublisher publisher;
    private final Map<View, FriendlyObstructionPurpose> friendlyObstructions = new LinkedHashMap<>();
    private WeakReference<View> adView = new WeakReference<>(null);
    private boolean started;
    private boolean finished;
    private TrackedView tracked;
    AdEvents adEvents;

    private AdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        this.configuration = configuration;
        this.context = context;
        this.publisher = new AdSessionStatePublisher(context.getWebView());
    }

    public static AdSession createAdSession(AdSessionConfiguration adSessionConfiguration,
                                            AdSessionContext adSessionContext) {
        if (!Omid.isActive()) {
            throw new IllegalStateException("Method called before OM SDK activation");
        }
        if (adSessionConfiguration == null) {
            throw new IllegalArgumentException("AdSessionConfiguration is null");
        }
        if (adSessionContext == null) {
            throw new IllegalArgumentException("AdSessionContext is null");
        }
        return new AdSession(adSessionConfiguration, adSessionContext);
    }

    public void start() {
        if (!started) {
            started = true;
            Omid.record("start");
            SessionRegistry registry = SessionRegistry.INSTANCE;
            boolean first = !registry.hasActiveSessions();
            tracked = new TrackedView(publisher, adView.get());
            registry.allSessions.add(tracked);
            registry.activeSessions.add(tracked);
            if (first) {
                // The first active session starts the trackers with the app's current state.
                ForegroundTracker foreground = ForegroundTracker.INSTANCE;
                foreground.notifyEnabled = true;
                foreground.inForeground = foreground.isAppForeground();
                foreground.onForegroundChanged(foreground.inForeground);
                AudioStateTracker.getInstance().onStateChanged(foreground.inForeground);
                ViewabilityTracker.instance.sessionsActive = true;
            }
        }
    }

    public void finish() {
        if (!finished) {
            finished = true;
            Omid.record("finish");
            SessionRegistry.INSTANCE.allSessions.remove(tracked);
            SessionRegistry.INSTANCE.activeSessions.remove(tracked);
            if (!SessionRegistry.INSTANCE.hasActiveSessions()) {
                // The last session ends: no more state messages or view walks.
                ForegroundTracker.INSTANCE.notifyEnabled = false;
                AudioStateTracker.getInstance().onStateChanged(false);
                ViewabilityTracker.instance.sessionsActive = false;
            }
            adView.clear();
            friendlyObstructions.clear();
        }
    }

    public void registerAdView(View view) {
        if (finished) {
            return;
        }
        if (view == null) {
            throw new IllegalArgumentException("AdView is null");
        }
        adView = new WeakReference<>(view);
        Omid.record("registerAdView");
    }

    public void addFriendlyObstruction(View view, FriendlyObstructionPurpose purpose, String detailedReason) {
        if (finished) {
            return;
        }
        if (view == null) {
            throw new IllegalArgumentException("FriendlyObstruction is null");
        }
        if (detailedReason != null && detailedReason.length() > 50) {
            throw new IllegalArgumentException("FriendlyObstruction has detailed reason over 50 characters in length");
        }
        friendlyObstructions.put(view, purpose);
        Omid.record("addFriendlyObstruction " + purpose);
    }

    public void removeFriendlyObstruction(View view) {
        if (!finished) {
            friendlyObstructions.remove(view);
        }
    }

    public void removeAllFriendlyObstructions() {
        if (!finished) {
            friendlyObstructions.clear();
            Omid.record("removeAllFriendlyObstructions");
        }
    }

    public String getAdSessionId() {
        return adSessionId;
    }

    public AdSessionStatePublisher getAdSessionStatePublisher() {
        return publisher;
    }

    public AdSessionConfiguration getConfiguration() {
        return configuration;
    }

    public AdSessionContext getContext() {
        return context;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isFinished() {
        return finished;
    }

    public void checkActive() {
        if (finished) {
            throw new IllegalStateException("AdSession is finished");
        }
        if (!started) {
            throw new IllegalStateException("AdSession is not started");
        }
    }
}
