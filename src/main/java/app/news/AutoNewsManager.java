/*
 * Drives the 'auto' news flow: parseConfig reads a JSON config and either skips or builds a new
 * request, which is passed to the inherited creative loading, and applyCreative then delivers the
 * item or holds it in pendingItem. Usage state (last shown session, last shown creative time and a
 * shown flag) lives in SharedPreferences under three keys. start loads that state,
 * resetCreatives(true) or resetOnStart clear it, and AutoNewsEventHandler writes it. start must
 * run before parseConfig or resetCreatives(true), because it assigns preferences. Item visibility
 * is a single flag that only setItemVisible changes.
 */
package app.news;

import analytics.events.PromoEvent;
import android.content.SharedPreferences;
import app.data.Payload;
import app.debug.LogFormats;
import com.ixtenix.felis.core.FelisCore;
import com.ixtenix.felis.core.compat.PreferencesCompat;
import news.NewsCallback;
import news.NewsData;
import news.NewsManager;
import news.NewsPlugin;
import news.NewsPreparer;

import java.util.Date;

import org.json.JSONObject;

/**
 * News manager for 'auto' news; remembers in the preferences whether and in which session the news
 * were last shown and holds back a ready item within the session it was last shown in.
 */
public class AutoNewsManager extends NewsManager {

    /**
     * Assigned in start and null until then.
     */
    public SharedPreferences preferences;

    /**
     * Defaults to 1 when nothing is stored; applyCreative compares it with the current session.
     */
    public int lastShownSessionId;
    /**
     * Defaults to the epoch (0 ms) when nothing is stored.
     */
    public Date lastShownTime;

    /**
     * When set before start, the stored usage keys are cleared so that the defaults load.
     */
    public boolean resetOnStart;
    /**
     * Taken from the config's 'uCSC' flag (default true); keeps its previous value when the config
     * has no 'pc' object.
     */
    public boolean showEnabled = true;
    /**
     * Item held back by applyCreative; cleared on delivery or reset.
     */
    public Payload pendingItem;
    public boolean visible;

    public AutoNewsManager() {
    }

    @Override
    public void resetCreatives(boolean removeUsageData) {
        // Resets the in-memory copies to the same defaults start uses, then deletes the stored
        // keys.
        if (removeUsageData) {
            lastShownSessionId = 1;
            lastShownTime = new Date(0);

            SharedPreferences.Editor editor = preferences.edit();
            editor.remove("AutoNewsManager.News.Shown");
            editor.remove("AutoNewsManager.News.LastShownSessionId");
            editor.remove("AutoNewsManager.News.LastShownTime");
            editor.apply();
        }

        super.resetCreatives(removeUsageData);
        pendingItem = null;
        // Passing currentRequest always satisfies the guard in setItemVisible, so this hides a
        // shown current item and notifies the callback.
        setItemVisible(currentRequest, false);
    }

    /**
     * overrides super method
     */
    @Override
    public void start(NewsCallback callback) {
        LogFormats.getLogger();

        preferences = PreferencesCompat.getLegacyPreferences(context);

        if (resetOnStart) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove("AutoNewsManager.News.Shown");
            editor.remove("AutoNewsManager.News.LastShownSessionId");
            editor.remove("AutoNewsManager.News.LastShownTime");
            editor.apply();
        }

        lastShownSessionId = preferences.getInt("AutoNewsManager.News.LastShownSessionId", 1);
        lastShownTime = new Date(preferences.getLong("AutoNewsManager.News.LastShownTime", new Date(0).getTime()));

        // Marks the current item visible before the parent start runs.
        setItemVisible(currentRequest, true);
        super.start(callback);

        LogFormats.getLogger();
    }

    /**
     * overrides super method
     */
    @Override
    public void parseConfig(JSONObject json, Date timestamp, boolean cached) {

        LogFormats.getLogger();

        boolean shown = false;

        // parse configuration
        JSONObject pc = json.optJSONObject("pc");

        if (pc != null) {
            showEnabled = pc.optBoolean("uCSC", true);
        }

        // a fresh config is ignored while a request is already active
        if (cached || currentRequest == null) {

            // Example: a fresh config with the shown flag set logs one PromoEvent and builds
            // nothing, while a cached config with the flag set clears the flag and goes on to
            // build an item.
            if (showEnabled && preferences.getBoolean("AutoNewsManager.News.Shown", false)) {

                if (!cached) {

                    LogFormats.getLogger();
                    LogFormats.getLogger();
                    FelisCore.getAnalytics().logEvent(new PromoEvent("auto"));
                    shown = true;
                } else {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.remove("AutoNewsManager.News.Shown");
                    editor.apply();
                }
            }
        } else {
            LogFormats.getLogger();
            return;
        }

        // After a logged promo event the creatives are reset, keeping usage data, and no request
        // is built.
        if (shown) {
            resetCreatives(false);
        } else {

            NewsData config = null;

            // parse promo config
            if (pc != null) {

                JSONObject nC = pc.optJSONObject("nC");

                // A 'pc' without 'nC' reports 'data-missing', and a missing 'pc' leaves config
                // null with no report; both cases end in a reset.
                if (nC == null) {
                    LogFormats.getLogger();
                    reportError("data-missing");
                } else {
                    config = holder.parseNewsData(nC);
                }
            }

            if (config == null) {
                resetCreatives(false);
                return;
            }

            // check if related app is installed
            if (!hasInstalledApp(config)) {

                resetCreatives(false);
                return;
            }

            // generate items
            NewsPreparer preparer = new NewsPreparer();
            preparer.config = config;
            preparer.context = pendingManagers;
            preparer.placementId = filePath;
            preparer.buildItems();

            // The new request becomes currentRequest before notifyReady and setItemVisible run,
            // because setItemVisible ignores any other request.
            Payload request = new Payload(config, preparer);
            currentRequest = request;
            notifyReady(request, false);

            setItemVisible(currentRequest, true);


            LogFormats.getLogger();
            config.toString();

            // Starts creative loading; onCreativesReady then hides the item and applyCreative
            // decides whether it is delivered.
            loadCreatives(request);
        }
    }

    /**
     * overrides super method
     */
    @Override
    public void onCreativesReady(Payload request) {

        // Hides the item before the parent handles the ready creatives.
        setItemVisible(request, false);
        super.onCreativesReady(request);
    }

    /**
     * overrides super method
     */
    @Override
    public void applyCreative(Payload request, String error) {

        // fire promo impression in any case
        listener.reportPromoShown((NewsData) request.data, null);

        int sessionId = (int) FelisCore.session().getId();
        // Example: with showEnabled true and lastShownSessionId 7, an item arriving in session 7
        // is held in pendingItem, and one arriving in session 8 is delivered; with showEnabled
        // false outside gameplay it is delivered without the session check.
        boolean ingame = FelisCore.session().getScene() == com.ixtenix.felis.core.session.Session.Scene.Gameplay;

        // hold the item back while still in the session it was last shown in
        if (!showEnabled && !ingame) {

            LogFormats.getLogger();

        } else if (sessionId == lastShownSessionId) {

            pendingItem = request;

            LogFormats.getLogger();
            return;
        }

        pendingItem = null;
        notifyReady(request, true);
    }

    /**
     * Returns true if the visibility of this item has been changed, otherwise false.
     */
    public final boolean setItemVisible(Payload request, boolean visible) {

        boolean changed = false;

        // Requests other than currentRequest never change visibility.
        if (request != currentRequest) {
            return changed;
        }

        // update visibility of item
        if (visible != this.visible) {
            changed = true;
            this.visible = visible;
            LogFormats.getLogger();
        } else {
            return changed;
        }

        // callback
        // notify on change only
        if (this.callback != null) {
            // The callback must implement NewsPlugin.PluginListener, or this cast fails.
            NewsPlugin.PluginListener plugin = (NewsPlugin.PluginListener) callback;
            plugin.notifyFullscreenChanged(visible);
        }

        return changed;
    }
}
