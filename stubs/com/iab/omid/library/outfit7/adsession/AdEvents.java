// Stand-in for the IAB Open Measurement SDK, partner build com.iab.omid.library.outfit7 (an AAR that IAB
// hands to partners; no registry serves it). Only the members the app calls, with the SDK's own checks;
// nothing is measured.
package com.iab.omid.library.outfit7.adsession;

import com.iab.omid.library.outfit7.adsession.media.VastProperties;

public final class AdEvents {

    private final AdSession adSession;
    private boolean impressionOccurred;
    private boolean loaded;

    private AdEvents(AdSession adSession) {
        this.adSession = adSession;
    }

    public static AdEvents createAdEvents(AdSession adSession) {
        if (adSession == null) {
            throw new IllegalArgumentException("AdSession is null");
        }
        if (adSession.adEvents != null) {
            throw new IllegalStateException("AdEvents already exists for AdSession");
        }
        if (adSession.isFinished()) {
            throw new IllegalStateException("AdSession is finished");
        }
        AdEvents adEvents = new AdEvents(adSession);
        adSession.adEvents = adEvents;
        return adEvents;
    }

    public void impressionOccurred() {
        if (!adSession.getConfiguration().isNativeImpressionOwner()) {
            throw new IllegalStateException("Impression event is not owned by native");
        }
        adSession.checkActive();
        if (impressionOccurred) {
            throw new IllegalStateException("Impression event can only be sent once");
        }
        impressionOccurred = true;
        com.iab.omid.library.outfit7.Omid.record("impressionOccurred");
    }

    public void loaded() {
        checkLoaded();
    }

    public void loaded(VastProperties vastProperties) {
        if (vastProperties == null) {
            throw new IllegalArgumentException("VastProperties is null");
        }
        checkLoaded();
    }

    private void checkLoaded() {
        if (!adSession.getConfiguration().isNativeImpressionOwner()) {
            throw new IllegalStateException("Impression event is not owned by native");
        }
        if (adSession.isFinished()) {
            throw new IllegalStateException("AdSession is finished");
        }
        if (loaded) {
            throw new IllegalStateException("Loaded event can only be sent once");
        }
        loaded = true;
        com.iab.omid.library.outfit7.Omid.record("loaded");
    }
}
