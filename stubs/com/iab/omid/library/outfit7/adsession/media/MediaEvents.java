// Stand-in for the IAB Open Measurement SDK, partner build com.iab.omid.library.outfit7 (an AAR that IAB
// hands to partners; no registry serves it). Only the members the app calls, with the SDK's own checks;
// nothing is measured.
package com.iab.omid.library.outfit7.adsession.media;

import com.iab.omid.library.outfit7.adsession.AdSession;

public final class MediaEvents {

    private final AdSession adSession;

    private MediaEvents(AdSession adSession) {
        this.adSession = adSession;
    }

    public static MediaEvents createMediaEvents(AdSession adSession) {
        if (adSession == null) {
            throw new IllegalArgumentException("AdSession is null");
        }
        if (!adSession.getConfiguration().isNativeMediaEventsOwner()) {
            throw new IllegalStateException("Cannot create MediaEvents for JavaScript AdSession");
        }
        if (adSession.isStarted()) {
            throw new IllegalStateException("MediaEvents must be created before the AdSession is started");
        }
        if (adSession.isFinished()) {
            throw new IllegalStateException("AdSession is finished");
        }
        return new MediaEvents(adSession);
    }

    public void start(float duration, float mediaPlayerVolume) {
        if (duration <= 0) {
            throw new IllegalArgumentException("Invalid Media duration");
        }
        checkVolume(mediaPlayerVolume);
        adSession.checkActive();
        com.iab.omid.library.outfit7.Omid.record("media start");
    }

    public void firstQuartile() {
        adSession.checkActive();
        com.iab.omid.library.outfit7.Omid.record("media firstQuartile");
    }

    public void midpoint() {
        adSession.checkActive();
        com.iab.omid.library.outfit7.Omid.record("media midpoint");
    }

    public void thirdQuartile() {
        adSession.checkActive();
        com.iab.omid.library.outfit7.Omid.record("media thirdQuartile");
    }

    public void complete() {
        adSession.checkActive();
        com.iab.omid.library.outfit7.Omid.record("media complete");
    }

    public void pause() {
        adSession.checkActive();
        com.iab.omid.library.outfit7.Omid.record("media pause");
    }

    public void resume() {
        adSession.checkActive();
        com.iab.omid.library.outfit7.Omid.record("media resume");
    }

    public void skipped() {
        adSession.checkActive();
        com.iab.omid.library.outfit7.Omid.record("media skipped");
    }

    public void volumeChange(float mediaPlayerVolume) {
        checkVolume(mediaPlayerVolume);
        adSession.checkActive();
        com.iab.omid.library.outfit7.Omid.record("media volumeChange");
    }

    public void adUserInteraction(InteractionType interactionType) {
        if (interactionType == null) {
            throw new IllegalArgumentException("InteractionType is null");
        }
        adSession.checkActive();
        com.iab.omid.library.outfit7.Omid.record("media adUserInteraction");
    }

    private static void checkVolume(float volume) {
        if (volume < 0f || volume > 1f) {
            throw new IllegalArgumentException("Invalid Media volume");
        }
    }
}
