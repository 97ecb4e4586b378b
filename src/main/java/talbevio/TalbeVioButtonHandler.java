/*
 * Pairs a creative with the fetcher for its button image, obtained from the payload at
 * construction, and decides through tryClaim whether a load of that image may start.
 */
package talbevio;

import app.ads.promo.PromoImageHandler;

import app.data.Payload;

import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

public class TalbeVioButtonHandler {
    public static final Marker logMarker = MarkerFactory.getMarker("TalbeVioButtonHandler");
    public TalbeVioCreativeData creative;
    public PromoImageHandler state;

    public TalbeVioButtonHandler(TalbeVioCreativeData creative, Payload context, String url) {
        this.creative = creative;
        this.state = context.getOrCreateFetcher(creative.buttonImageUrl, url);
    }

    /**
     * Synchronized on this handler, the monitor tryPrepare also locks. Loaded data always refuses;
     * otherwise forcing allows a load even when done, e.g. done=true gives false unforced, true
     * forced.
     */
    public synchronized boolean tryClaim(boolean forcePrepare) {
        if (this.state.hasData()) {
            return false;
        }
        if (forcePrepare) {
            return true;
        }
        return !this.state.done;
    }

    @Override // java.lang.Object
    public String toString() {
        return String.format("[TalbeVioButtonHandler: CreativeData=%s, IsPreparing=%b, IsDone=%b, IsReady=%b]", this.creative, Boolean.valueOf(this.state.preparing), Boolean.valueOf(this.state.done), Boolean.valueOf(this.state.hasData()));
    }
}
