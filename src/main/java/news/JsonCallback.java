/*
 * Reports JSON data with an exception, through separate success and failure methods.
 */
package news;

import org.json.JSONObject;

public interface JsonCallback {
    void onSuccess(JSONObject data, Exception error);

    void onFailure(JSONObject data, Exception error);
}
