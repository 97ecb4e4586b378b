/*
 * Sends news promo parse failures and promo actions and impressions to FelisCore analytics, using
 * the event name the subclass supplies. Parse failures arrive from NewsDataParser through
 * PromoParseListener and are sent only when analytics flags allow it. reportAction and
 * reportPromoShown serialize the creative or the whole NewsData to JSON for the event.
 */
package news;

import org.json.JSONObject;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

import app.data.Payload;
import app.debug.LogFormats;
import analytics.events.PromoEvent;
import com.ixtenix.felis.core.FelisCore;

public abstract class NewsEventReporter implements PromoParseListener {

    public static final Marker marker = MarkerFactory.getMarker("NewsEventReporter");
    public NewsGridDataProxy gridDataProxy;

    @Override
    public void onParseFailed(JSONObject json, Exception ex) {
        // A missing flag counts as off, since Boolean.TRUE.equals returns false for null.
        if (Boolean.TRUE.equals(FelisCore.getAnalytics().getFlag("promo-error"))) {
            FelisCore.getAnalytics()
                    .sendEvent(new PromoEvent("parse-error", ex.getMessage(),
                            5
                    ));

            // The detailed event needs both flags. It then reads gridDataProxy.cachedJson, which
            // must be non-null at that point.
            if (Boolean.TRUE.equals(FelisCore.getAnalytics().getFlag("promo-error-details"))) {
                FelisCore.getAnalytics()
                        .sendEvent(new PromoEvent("parse-error", ex.getMessage(),
                                gridDataProxy.cachedJson.toString(),
                                6
                        ));
            }
        }
    }

    public void reportAction(Payload payload, DefaultNewsCreative creativeHandler, boolean isVideoCompleted) {
        LogFormats.getLogger();
        // The video-completed flag is sent as 1 or 0, along with the creative's JSON.
        FelisCore.getAnalytics().trackEvent(new PromoEvent(
                isVideoCompleted ? 1L : 0L,
                getEventName(),
                creativeHandler.creativeData.toJson().toString(),
                8
        ));
    }

    public void reportPromoShown(NewsData data, String reporterPluginId) {
        LogFormats.getLogger();
        // The whole NewsData, including every creative, goes into the event as JSON.
        FelisCore.getAnalytics().trackEvent(new PromoEvent(
                reporterPluginId,
                getEventName(),
                data.toJson().toString(),
                11
        ));
    }

    public abstract String getEventName();

}
