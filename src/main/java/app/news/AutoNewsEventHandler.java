/*
 * Updates the owning AutoNewsManager when an 'auto' news item is closed or completed, reaching it
 * by casting the inherited manager field; each handler calls its super method first and returns
 * that result. Completion stores the shown session, the shown flag and the latest creative time in
 * the manager's preferences.
 */
package app.news;

import app.data.Payload;
import app.debug.LogFormats;
import com.ixtenix.felis.core.FelisCore;
import news.NewsInteractionHandler;
import news.NewsPreparer;

import java.util.Date;

public class AutoNewsEventHandler extends NewsInteractionHandler {

    @Override
    public boolean onClose(Payload request) {
        boolean result = super.onClose(request);

        AutoNewsManager parent = (AutoNewsManager) manager;
        // Passes the inverse of showEnabled, so the flag is true when the config turned showing
        // off.
        parent.notifyReady(request, !parent.showEnabled);

        return result;
    }

    @Override
    public boolean onCompleted(Payload request) {
        boolean result = super.onCompleted(request);

        NewsPreparer news = (NewsPreparer) request.aux;

        // request.aux must be a NewsPreparer whose first item carries a timestamp.
        Date timestamp = news.items.get(0).creativeData.timestamp;

        AutoNewsManager parent = (AutoNewsManager) manager;

        int sessionId = (int) FelisCore.session().getId();

        if (sessionId != parent.lastShownSessionId) {

            parent.lastShownSessionId = sessionId;

            parent.preferences.edit()
                    .putInt("AutoNewsManager.News.LastShownSessionId", parent.lastShownSessionId)
                    .apply();
            LogFormats.getLogger();
        }

        // Only the current request sets the flag that the next fresh parseConfig acts on.
        if (request == parent.currentRequest) {

            parent.preferences.edit()
                    .putBoolean("AutoNewsManager.News.Shown", true)
                    .apply();

            LogFormats.getLogger();
        }

        // Stores only a strictly later time: with 1000 ms stored, a timestamp of 1000 is skipped
        // and 2000 is kept.
        if (!timestamp.before(parent.lastShownTime) && !timestamp.equals(parent.lastShownTime)) {

            parent.lastShownTime = timestamp;

            parent.preferences.edit()
                    .putLong("AutoNewsManager.News.LastShownTime", parent.lastShownTime.getTime())
                    .apply();

            LogFormats.getLogger();
            timestamp.toString();
        }

        return result;
    }
}
