/*
 * Loads an interstitial config over HTTP and turns it into a request that is ready to show.
 * parseConfig first copies the "pIU" value of the "pc" object into adUnitId, so refresh must
 * follow it. refresh downloads from that value, and ConfigResponseCallback passes the body to
 * handleResponse. handleResponse parses one entry with parser, builds a NewsPreparer and an
 * InterstitialRequest, and starts creative loading. onCreativesReady ends the cycle: it tells
 * VastTracker's shared adapter of success or reports a failure, then clears loading.
 */
package app.ad.interstitial;

import app.data.Payload;
import app.di.AppComponent;
import app.debug.LogFormats;
import app.news.NewsConfigFactory;
import app.vast.VastTracker;
import news.NewsManager;
import news.NewsPreparer;
import news.PromoLifecycleListener;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigRequester extends NewsManager {
    public static final int INITIAL_STATE = 0;
    public long lastUpdate = 0;
    public boolean loading;
    public String adUnitId;
    /**
     * Must be set before any response arrives, because handleResponse calls it without a null
     * check.
     */
    public NewsConfigFactory parser;
    /**
     * Overwritten on every parsed response, and left null when the entry fails to parse.
     */
    public InterstitialAd loadedAd;

    // Parses the first entry of the "iC" array and starts loading its creatives
    public static void handleResponse(ConfigRequester requester, String response) {
        try {
            LogFormats.getLogger();
            JSONObject resObj = new JSONObject(response);
            JSONArray adArray = resObj.optJSONArray("iC");
            // Only a body without an "iC" array fails here; an empty array passes, and
            // optJSONObject(0) then hands a null entry to parser.parseNewsData.
            if (adArray == null) {
                VastTracker.notifyLoadFailed();
                return;
            }
            JSONObject requestobj = adArray.optJSONObject(0);

            requester.loadedAd = (InterstitialAd) requester.parser.parseNewsData(requestobj);

            if (requester.loadedAd == null) {
                VastTracker.notifyLoadFailed();
                return;
            }

            // buildItems must run before the request is created, because
            // InterstitialSelector.getFirstHandler reads items.get(0) from this preparer.
            NewsPreparer preparer = new NewsPreparer();
            preparer.config = requester.loadedAd;
            preparer.context = requester.pendingManagers;
            preparer.placementId = requester.filePath;
            preparer.buildItems();
            // The request is stored in currentRequest first, so notifyReady and loadCreatives
            // receive the same object.
            requester.currentRequest = new InterstitialRequest(requester.loadedAd, preparer);
            requester.notifyReady(requester.currentRequest, false);
            requester.loadCreatives(requester.currentRequest);
        } catch (JSONException e) {
            LogFormats.getLogger();
            VastTracker.notifyLoadFailed();
        }
    }

    /**
     * Fetches the interstitial config from adUnitId with the app's Retrofit; the response goes to
     * handleResponse through ConfigResponseCallback, and every failure to VastTracker.notifyLoadFailed.
     */
    public void refresh() {
        LogFormats.getLogger();
        DownloadApi api = AppComponent.getInstance().getRetrofit().create(DownloadApi.class);
        api.download(adUnitId).enqueue(new ConfigResponseCallback(this));
    }

    @Override
    public void parseConfig(JSONObject p0, Date p1, boolean p2) {
        LogFormats.getLogger();
        JSONObject extras = p0.optJSONObject("pc");
        if (extras != null) {
            LogFormats.getLogger();
            adUnitId = extras.optString("pIU");
        }
    }

    @Override
    public void onCreativesReady(Payload payload) {
        super.onCreativesReady(payload);
        // ready is read only after the superclass handler has run, so it reflects whatever that
        // handler left.
        if (ready) {
            // The shared adapter is told only when a shared callback is also registered; with no
            // callback, a successful load notifies nobody.
            if (VastTracker.sharedCallback != null) {
                PromoLifecycleListener adapter = VastTracker.sharedAdapter;
                if (adapter != null) {
                    adapter.onStateChanged(true);
                }
            }
        } else {
            VastTracker.notifyLoadFailed();
        }
        // Cleared on both outcomes.
        loading = false;
    }
}
