package lanvebex;

import com.ixtenix.promo.news.creative.LanveBexImagePosition;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POJO which holds the configuration data of a promo creative:
 * <ul>
 *   <li>A unique identifier.</li>
 *   <li>A time stamp.</li>
 *   <li>A background image URL and its position.</li>
 *   <li>An optional overlay image URL and its position.</li>
 *   <li>An optional video URL.</li>
 *   <li>An impression URL, a click URL and an action URL.</li>
 * </ul>
 */
public class LanveBexData {

    // unique ID of the promo creative
    public String id;

    // time stamp of the creative data
    public Date timestamp;

    // the URL from where we can retrieve the background image of the promo creative
    public String backgroundImageUrl;

    // the position of the background image
    public LanveBexImagePosition backgroundImagePosition;

    // the URL from where we can retrieve the overlay to be displayed
    // over the background image. May be null, then no overlay is present.
    public String overlayImageUrl;

    // the position of the overlay image
    public LanveBexImagePosition overlayImagePosition;

    // the impression URL of the creative
    public String impressionUrl;

    // the click URL of the creative
    public String clickUrl;

    // the action URL of the creative
    public String actionUrl;

    // the URL from where the video must be loaded. May be null, then
    // no video is present.
    public String videoUrl;

    /**
     * Written to JSON under the key "pos" and printed in toString; it stays 0 until assigned.
     */
    public int position;

    // converts the creative data to a JSON object
    public JSONObject toJson() {
        // Any reader of this JSON depends on these exact short key names, so renaming one breaks
        // parsing on the other side.
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            // timestamp, backgroundImagePosition and overlayImagePosition are dereferenced, so all
            // three must be non-null, including the overlay position when overlayImageUrl is null.
            // "ts" is milliseconds since the epoch.
            json.put("ts", timestamp.getTime());
            json.put("bckImgUrl", backgroundImageUrl);
            json.put("bckImgPos", backgroundImagePosition.toString());
            // org.json removes a key when given null, so "ovrImgUrl" and "vUrl" are absent rather
            // than null when there is no overlay or video.
            json.put("ovrImgUrl", overlayImageUrl);
            json.put("ovrImgPos", overlayImagePosition.toString());
            json.put("impUrl", impressionUrl);
            json.put("clkUrl", clickUrl);
            json.put("actUrl", actionUrl);
            json.put("pos", position);
            json.put("vUrl", videoUrl);
            return json;
        } catch (JSONException je) {
            // JSONException is checked, and wrapping it unchecked means callers of toJson need no
            // try block.
            throw new RuntimeException(je);
        }
    }

    @Override
    public String toString() {
        // timestamp must be non-null here; the other fields may be null and print as "null".
        return String.format("[LanveBexData: id=%s, position=%d, timestamp=%s, backgroundImageUrl=%s, "
                        + "backgroundImagePosition=%s, overlayImageUrl=%s, overlayImagePosition=%s, "
                        + "impressionUrl=%s, clickUrl=%s, actionUrl=%s, videoUrl=%s]",
                id, position, timestamp.toString(), backgroundImageUrl, backgroundImagePosition, overlayImageUrl,
                overlayImagePosition, impressionUrl, clickUrl, actionUrl, videoUrl);
    }
}
