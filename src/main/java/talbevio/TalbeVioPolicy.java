/*
 * Interaction policy for this ad type that rotates which creative is shown first and persists
 * progress. onImpression records the position of the creative shown, findNextCreative picks the
 * one after it, and onCompleted increments the open count; both counters are written to the
 * manager's preferences. Every Payload passed in must be a TalbeVioContext.
 */
package talbevio;

import app.HelperUtils;

import app.data.Payload;

import app.debug.LogFormats;

import com.ixtenix.promo.news.manual.TalbeVioShowPolicy;

import news.DefaultNewsCreative;
import news.NewsData;
import news.NewsInteractionHandler;
import news.NewsPreparer;

import lanvebex.LanveBexHandler;

import java.util.List;
import java.util.Objects;

public class TalbeVioPolicy extends NewsInteractionHandler {
    public TalbeVioPolicy() {
    }

    /**
     * Appends o= with the lowercased url field when enabled, choosing the separator from the URL,
     * e.g. page?b=1 with url "ABC" becomes page?b=1&o=abc.
     */
    @Override // news.NewsInteractionHandler
    public String passThrough(String url) {
        if (!this.enabled || this.url == null) {
            return url;
        }
        return new StringBuilder(url).append(url.contains("?") ? "&" : "?").append("o=").append(this.url.toLowerCase()).toString();
    }

    /**
     * After the parent's close succeeds, forces a button load for the creative that will be shown
     * first next time.
     */
    @Override // news.NewsInteractionHandler
    public boolean onClose(Payload context) {
        if (!super.onClose(context)) {
            return false;
        }
        TalbeVioButtonHandler handler = findHandler(context);
        if (handler == null) {
            return true;
        }
        ((TalbeVioContext) context).preparer.tryPrepare(handler, null, true);
        return true;
    }

    /**
     * NONE always gives the first item; otherwise the rotation's next creative, wrapping to the
     * first when the last one was shown. items must be non-empty.
     */
    @Override // news.NewsInteractionHandler
    public DefaultNewsCreative getFirstHandler(Payload context) {
        NewsData data = (NewsData) context.data;
        List<DefaultNewsCreative> handlers = ((NewsPreparer) context.aux).items;
        if (((TalbeVioData) data).showPolicy == TalbeVioShowPolicy.NONE) {
            return handlers.get(0);
        }
        DefaultNewsCreative handler = findNextCreative((TalbeVioContext) context);
        return handler == null ? handlers.get(0) : handler;
    }

    /**
     * Stores openCount plus one in the context and preferences; at Integer.MAX_VALUE the sum wraps
     * negative and checkState rejects it.
     */
    public boolean onCompleted(Payload context) {
        if (!super.onCompleted(context)) {
            return false;
        }
        TalbeVioManager storage = (TalbeVioManager) this.manager;
        TalbeVioContext talbeVioContext = (TalbeVioContext) context;
        int counter = talbeVioContext.openCount + 1;
        Objects.requireNonNull(storage);
        HelperUtils.checkState(counter >= 0, "openCount must be >= 0");
        if (talbeVioContext.openCount != counter) {
            talbeVioContext.openCount = counter;
            storage.preferences.edit().putInt("TalbeVioManager.Context.OpenCount", counter).apply();
        }
        return true;
    }

    /**
     * Records the shown position only when it is the expected next creative or none was expected,
     * so out-of-order impressions leave the rotation unchanged.
     */
    public boolean onImpression(Payload context, DefaultNewsCreative handler) {
        if (!super.onImpression(context, handler)) {
            return false;
        }
        TalbeVioShowPolicy showPolicy = ((TalbeVioData) ((NewsData) context.data)).showPolicy;
        if (showPolicy == TalbeVioShowPolicy.NONE) {
            return true;
        }
        TalbeVioContext talbeVioContext = (TalbeVioContext) context;
        DefaultNewsCreative creativeHandler = findNextCreative(talbeVioContext);
        if (creativeHandler == handler || creativeHandler == null) {
            TalbeVioManager storage = (TalbeVioManager) this.manager;
            int nextPosition = handler.creativeData.position;
            Objects.requireNonNull(storage);
            HelperUtils.checkState(nextPosition >= 0, "lastNextShownCreativePosition must be >= 0");
            if (talbeVioContext.lastShownPosition != nextPosition) {
                talbeVioContext.lastShownPosition = nextPosition;
                storage.preferences.edit().putInt("TalbeVioManager.Context.LastNextShownCreative.Position", nextPosition).apply();
            }
        }
        return true;
    }

    /**
     * The handler must belong to the context's preparer; invalidation goes through the manager.
     */
    public boolean removeHandler(Payload context, TalbeVioButtonHandler handler) {
        LogFormats.getLogger();
        Objects.toString(handler);
        HelperUtils.checkState(((TalbeVioContext) context).preparer.handlers.indexOf(handler) != -1, String.format("Handler %s not found in context %s", handler, context));
        return this.manager.invalidate(context);
    }

    /**
     * With positions [1,2,3], a lastShownPosition of 2 returns position 3; 3 returns null since it
     * is last; an unknown position or 0 returns the first.
     */
    public DefaultNewsCreative findNextCreative(TalbeVioContext context) {
        List<DefaultNewsCreative> handlers = ((NewsPreparer) context.aux).items;
        if (context.lastShownPosition == 0) {
            return handlers.get(0);
        }
        for (int i = 0; i < handlers.size(); i++) {
            if (handlers.get(i).creativeData.position == context.lastShownPosition) {
                if (i == handlers.size() - 1) {
                    return null;
                }
                return handlers.get(i + 1);
            }
        }
        return handlers.get(0);
    }

    /**
     * Matches the preparer's handler by identity of the creative object, returning null when none
     * holds it.
     */
    public TalbeVioButtonHandler findHandler(Payload context) {
        TalbeVioContext talbeVioContext = (TalbeVioContext) context;
        LanveBexHandler creativeHandler = getFirstHandler(context);
        TalbeVioButtonsPreparer preparer = talbeVioContext.preparer;
        TalbeVioCreativeData creative = (TalbeVioCreativeData) creativeHandler.creativeData;
        for (int i = 0; i < preparer.handlers.size(); i++) {
            TalbeVioButtonHandler handler = preparer.handlers.get(i);
            if (handler.creative == creative) {
                return handler;
            }
        }
        return null;
    }
}
