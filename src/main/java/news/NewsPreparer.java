/*
 * Prepares one placement's creatives and decides when the placement counts as ready. buildItems
 * makes a creative for each config entry whose advertised app is not installed. StartTask type 0
 * stores the pending start request and calls applyStrategy, which, following the config's precache
 * strategy, either starts loads through preloadItem or calls flushPending. Each load end lowers
 * pendingCount and calls applyStrategy again. flushPending posts the stored request to the main
 * thread once, as a StartTask of type 1.
 */
package news;

import app.data.Payload;
import loading.LoadCallback;
import app.debug.LogFormats;
import app.util.AppHelper;
import com.ixtenix.promo.news.NewsPrecacheStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

public class NewsPreparer {
    public static final Marker marker = MarkerFactory.getMarker("NewsPreparer");
    public List<DefaultNewsCreative> items;
    public NewsData config;
    public Payload context;
    public androidx.media3.exoplayer.analytics.l_2 pendingRequest;
    public String placementId;
    /**
     * Counts the loads in flight; preloadItem reads it without a lock to enforce
     * maxConcurrentPrepare.
     */
    public volatile int pendingCount;
    // Guards pendingCount's updates. Not this object: applyStrategy holds it while it takes the
    // items' locks.
    private final Object pendingLock = new Object();
    public boolean started;

    /**
     * Takes and clears the request under this lock, so however many load ends call it, only the
     * first posts a StartTask and later calls find null.
     */
    public void flushPending() {
        androidx.media3.exoplayer.analytics.l_2 pendingRequest;

        synchronized (this) {
            pendingRequest = this.pendingRequest;
            this.pendingRequest = null;
        }

        if (pendingRequest != null) {
            NewsManager manager = (NewsManager) pendingRequest.b;
            Payload state = (Payload) pendingRequest.c;

            Marker marker = NewsManager.marker;
            Objects.requireNonNull(manager);

            AppHelper.runOnMainThread(new StartTask(manager, state, 1));
        }
    }

    /**
     * Returns false when the concurrency limit is reached without allowPartial, or when the item
     * cannot start. Example: a limit of 2 with 2 loads pending and allowPartial false gives false
     * without touching the item.
     */
    public boolean preloadItem(final DefaultNewsCreative item, final boolean atOpen, boolean allowPartial) {
        int minCount = pendingCount;
        boolean LoadedItem = true;
        LogFormats.getLogger();
        int n = this.config.maxConcurrentPrepare;
        String id = item.creativeData.id;

        if (!allowPartial && minCount >= n) {
            LoadedItem = false;
        } else {
            if (!item.canStartLoading(allowPartial)) {
                LoadedItem = false;
            } else {
                LogFormats.getLogger();
                String id2 = item.creativeData.id;
                LoadCallback callback = new LoadCallback() {
                    @Override
                    public void onStart() {
                        synchronized (pendingLock) { pendingCount++; }
                        LogFormats.getLogger();
                        String id = item.creativeData.id;
                    }

                    @Override
                    public void onSuccess(Object result) {
                        LogFormats.getLogger();
                        String id = item.creativeData.id;
                        synchronized (pendingLock) { pendingCount--; }
                        applyStrategy(atOpen);
                    }

                    @Override
                    public void onError(Exception e) {
                        LogFormats.getLogger();
                        String id = item.creativeData.id;
                        synchronized (pendingLock) { pendingCount--; }
                        applyStrategy(atOpen);
                    }

                    @Override
                    public void onCancel() {
                        LogFormats.getLogger();
                        String id = item.creativeData.id;
                        synchronized (pendingLock) { pendingCount--; }
                        applyStrategy(atOpen);
                    }
                };

                // Rechecked under the item's lock because another thread may start the item
                // between the checks. If it can no longer start, onStart then onCancel keep
                // pendingCount balanced and rerun applyStrategy, and the method still returns
                // true.
                synchronized (item) {
                    if (item.canStartLoading(allowPartial)) {
                        item.load(callback, allowPartial);
                        return true;
                    }
                }
                callback.onStart();
                callback.onCancel();
            }
        }
        return LoadedItem;
    }

    /**
     * NONE, and ALL_ON_OPEN when not at open, only flush. Otherwise the items are scanned. If the
     * first item is loaded and the strategy is not ALL, the request is flushed: FIRST stops there,
     * and the OPEN strategies go on only at open. If every item is loaded, it flushes; otherwise
     * it asks preloadItem for every item. An empty list counts as all loaded. Example:
     * FIRST_THEN_ALL with only the first item loaded flushes, then preloads the rest.
     */
    public void applyStrategy(boolean atOpen) {
        boolean canUpdatePayload;
        switch (config.precacheStrategy) {
            case NONE:
                canUpdatePayload = false;
                break;
            case ALL_ON_OPEN:
                canUpdatePayload = atOpen;
                break;
            case FIRST:
            case FIRST_THEN_OPEN:
            case FIRST_THEN_ALL:
            case ALL:
                canUpdatePayload = true;
                break;
            default:
                throw new IllegalArgumentException("Unknown NewsData.PrecacheStrategy: " +
                        config.precacheStrategy);
        }

        if (!canUpdatePayload) {
            flushPending();
            return;
        }
        // Stays 1 while every item is loaded and becomes 0 at the first unloaded one.
        int canUpdatePayLoadCount = 1;
        boolean firstIsLoaded = true;
        synchronized (this) {
            for (int i = 0; i < items.size(); i++) {
                DefaultNewsCreative item = items.get(i);
                if (i == 0) {
                    firstIsLoaded = item.isDataLoaded();
                }

                if (!item.isDataLoaded()) {
                    canUpdatePayLoadCount = 0;
                    break;
                }
            }
        }

        if (firstIsLoaded && (config.precacheStrategy != NewsPrecacheStrategy.ALL)) {
            flushPending();

            switch (config.precacheStrategy) {
                case NONE:
                case FIRST:
                    canUpdatePayload = false;
                    break;
                case ALL_ON_OPEN:
                case FIRST_THEN_OPEN:
                    canUpdatePayload = atOpen;
                    break;
                case FIRST_THEN_ALL:
                case ALL:
                    canUpdatePayload = true;
                    break;
                default:
                    throw new IllegalArgumentException("Unknown NewsData.PrecacheStrategy: " +
                            config.precacheStrategy);
            }
            // Stop here if the strategy does not preload past the first creative.
            if (!canUpdatePayload) return;
        }

        if (canUpdatePayLoadCount != 0) {
            flushPending();
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            DefaultNewsCreative item = items.get(i);
            preloadItem(item, atOpen, false);
        }
    }

    public void buildItems() {
        // Entries for installed apps are skipped, so items can be shorter than config.creatives,
        // and index 0 is the first kept entry.
        items = new ArrayList<>(config.creatives.size());
        for (int i = 0; i < config.creatives.size(); i++) {
            NewsCreativeData creativeData = (NewsCreativeData) config.creatives.get(i);
            DefaultNewsCreative handler = null;
            if (!creativeData.advertisedAppInstalled) {
                handler = new DefaultNewsCreative(creativeData, context, placementId);
            }

            if (handler != null) {
                items.add(handler);
            }
        }
    }
}
