/*
 * Receives whole-parse failures from NewsDataParser, with the raw JSON and the cause.
 */
package news;

import org.json.JSONObject;

public interface PromoParseListener {

    void onParseFailed(JSONObject json, Exception ex);

}
