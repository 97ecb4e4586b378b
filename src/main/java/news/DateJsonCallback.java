/*
 * Receives a JSON result together with a date and a persistence flag.
 */
package news;

import java.util.Date;

import org.json.JSONObject;

public interface DateJsonCallback {
    void onResult(JSONObject data, Date date, boolean persistent);
}
