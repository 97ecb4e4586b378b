/*
 * State holder for news grid data: the cached JSON, its last update time, error and loading flags,
 * a SharedPreferences handle and a list of pending DateJsonCallback entries. No behavior is
 * defined here; NewsEventReporter reads cachedJson for detailed parse-error events.
 */
package news;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

public class NewsGridDataProxy {
    public static final Marker marker = MarkerFactory.getMarker("NewsGridDataProxy");

    public Context context;
    public Date lastUpdate;
    public JSONObject cachedJson;
    public boolean hasError;
    public boolean isLoading;
    public SharedPreferences prefs;

    public final List<DateJsonCallback> pendingEntries = new ArrayList<>();

}
