/*
 * Builds one manual-news request per accepted config. parseConfig reads the nested config, builds
 * a NewsPreparer and a button preparer with one handler per button creative, and restores two
 * counters from preferences. It then makes the result the current request and starts its creatives
 * loading, and onCreativesReady later prepares that request's buttons. start must run before
 * parseConfig, since it assigns the preferences that parseConfig reads.
 */
package talbevio;

import android.content.SharedPreferences;

import androidx.media3.exoplayer.analytics.l_2;

import app.data.Payload;
import app.debug.LogFormats;
import com.ixtenix.felis.core.compat.PreferencesCompat;
import lanvebex.LanveBexData;
import news.NewsCallback;
import news.NewsData;
import news.NewsManager;
import news.NewsPreparer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * News manager for 'manual' news, the news the player opens with the placement button. Its request
 * is a TalbeVioContext that carries the open count and the last shown creative position that
 * TalbeVioPolicy saves in the preferences, and the button handlers of its creatives. The news data
 * is read from the config's "pc"/"nC" object, as AutoNewsManager reads it, and parsed by this
 * manager's own holder (TalbeVioDataFactory).
 */
public class TalbeVioManager extends NewsManager {

    /**
     * Assigned in start; TalbeVioPolicy and NewsPlugin write the counters and button impressions
     * here.
     */
    public SharedPreferences preferences;

    /** Ids of the creatives whose button impression was sent; null until the first one. */
    public Set<String> buttonImpressions;

    public TalbeVioManager() {
    }

    @Override
    public void start(NewsCallback callback) {
        LogFormats.getLogger();
        preferences = PreferencesCompat.getLegacyPreferences(context);
        Set<String> stored = preferences.getStringSet("TalbeVioManager.ButtonImpressions", null);
        // Copied, since the set the preferences return must not be modified.
        buttonImpressions = stored == null ? null : new HashSet<>(stored);
        // The preferences and the impression set are in place before the base start runs, so
        // anything it triggers can use them.
        super.start(callback);
    }

    @Override
    public void parseConfig(JSONObject json, Date timestamp, boolean cached) {
        LogFormats.getLogger();
        // As for auto news, a fresh config is ignored while a request is already active.
        if (!cached && currentRequest != null) {
            return;
        }

        NewsData config = null;
        // A config without "pc" resets the creatives with no report; one with "pc" but no "nC"
        // reports "data-missing" first, then resets.
        JSONObject pc = json.optJSONObject("pc");
        if (pc != null) {
            JSONObject nC = pc.optJSONObject("nC");
            if (nC == null) {
                reportError("data-missing");
            } else {
                config = holder.parseNewsData(nC);
            }
        }

        // A null parse result and a config failing hasInstalledApp take the same reset exit as a
        // missing "pc".
        if (config == null || !hasInstalledApp(config)) {
            resetCreatives(false);
            return;
        }

        NewsPreparer preparer = new NewsPreparer();
        preparer.config = config;
        preparer.context = pendingManagers;
        preparer.placementId = filePath;
        preparer.buildItems();

        // One button handler per creative that has manual (button) data.
        TalbeVioButtonsPreparer buttons = new TalbeVioButtonsPreparer();
        buttons.adUnitId = filePath;
        buttons.placementData = config;
        buttons.loadContext = pendingManagers;
        // Starts empty, so a config with no TalbeVioCreativeData creatives yields a request with
        // no button handlers; other creative types are skipped.
        buttons.handlers = new ArrayList<>();
        for (LanveBexData creative : config.creatives) {
            if (creative instanceof TalbeVioCreativeData) {
                buttons.handlers.add(new TalbeVioButtonHandler((TalbeVioCreativeData) creative, pendingManagers, filePath));
            }
        }

        TalbeVioContext request = new TalbeVioContext(config, preparer, buttons);
        // Absent keys read as 0, so a first run starts with open count 0 and position 0.
        request.openCount = preferences.getInt("TalbeVioManager.Context.OpenCount", 0);
        request.lastShownPosition = preferences.getInt("TalbeVioManager.Context.LastNextShownCreative.Position", 0);

        // Made current before notifyReady and loadCreatives, so work they start already sees this
        // request as currentRequest.
        currentRequest = request;
        notifyReady(request, false);
        loadCreatives(request);
    }

    /**
     * Once the creatives of the current request are ready, the button images of its creatives are
     * prepared too. The request pair (manager, request) is the one StartTask builds (l_2
     * kind 17); each button that finishes reaches the placement listener through
     * TalbeVioButtonsPreparer.preparePlacement (e_2 kind 20), which rebuilds the manual news
     * button. Without this only the forced prepare at close (TalbeVioPolicy.onClose) loads them.
     */
    @Override
    public void onCreativesReady(Payload context) {
        super.onCreativesReady(context);
        // When isCurrent rejects the payload, no buttons are prepared; the base handling above has
        // already run.
        if (!isCurrent(context)) {
            return;
        }
        TalbeVioButtonsPreparer buttons = ((TalbeVioContext) context).preparer;
        // One request object is built and shared by every handler's tryPrepare call.
        l_2 request = new l_2(this, context, 17);
        for (TalbeVioButtonHandler handler : buttons.handlers) {
            buttons.tryPrepare(handler, request, false);
        }
    }
}
