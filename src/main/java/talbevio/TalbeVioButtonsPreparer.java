/*
 * Starts button-image loads for handlers and, once a load succeeds, fails or is cancelled, passes
 * the handler to preparePlacement, which schedules further work through AppHelper.runOnMainThread.
 */
package talbevio;

import androidx.media3.common.util.e_2;
import androidx.media3.exoplayer.analytics.l_2;

import app.data.Payload;

import app.util.AppHelper;

import news.NewsData;

import java.util.List;
import java.util.Objects;

import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

public class TalbeVioButtonsPreparer {
    public static final Marker logMarker = MarkerFactory.getMarker("TalbeVioButtonsPreparer");
    public String adUnitId;
    public List<TalbeVioButtonHandler> handlers;
    public NewsData placementData;
    public Payload loadContext;

    /**
     * A null context skips scheduling entirely; a null manager field throws from requireNonNull.
     */
    public void preparePlacement(l_2 context, TalbeVioButtonHandler handler) {
        if (context != null) {
            TalbeVioManager manager = (TalbeVioManager) context.b;
            Payload payload = (Payload) context.c;
            Objects.requireNonNull(manager);
            AppHelper.runOnMainThread(new e_2(manager, payload, handler, 20));
        }
    }

    /**
     * Checks the claim once, builds the callback, then rechecks under the handler's lock so only
     * one caller starts the load. If the claim is lost in between, the callback runs start then
     * cancel, so placement preparation still happens, and true is returned.
     */
    public boolean tryPrepare(TalbeVioButtonHandler handler, l_2 eventTime, boolean forcePreparation) {
        if (!handler.tryClaim(forcePreparation)) {
            return false;
        }
        TalbeVioPreparerCallback callback = new TalbeVioPreparerCallback(this, handler, eventTime);
        synchronized (handler) {
            if (handler.tryClaim(forcePreparation)) {
                handler.state.startLoad(new HandlerCallbackWrapper(handler, callback), forcePreparation);
                return true;
            }
        }
        callback.onStart();
        callback.onCancel();
        return true;
    }
}
