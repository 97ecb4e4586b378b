/*
 * Settings of a news promo and its list of creatives, as filled in by
 * NewsDataParser.applyParsedFields, with serialization to JSON and a readable description. toJson
 * writes its own keys, which differ from those the parser reads. For example, swipingEnabled goes
 * out as swpEnbld, while the parser derives it from the negated sD, so the output does not parse
 * back to the same flags.
 */
package news;

import androidx.annotation.Nullable;
import com.ixtenix.promo.news.NewsPrecacheStrategy;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lanvebex.LanveBexData;

public class NewsData {
    public int maxConcurrentPrepare;
    public NewsPrecacheStrategy precacheStrategy;
    public boolean swipingEnabled;
    public boolean shouldCloseOnClick;
    /**
     * Null when the parser kept no creatives; toJson then omits cs.
     */
    public List<LanveBexData> creatives;
    public boolean landscapeMode;
    public boolean videoMode;
    public boolean showAdLabel;
    public boolean rightClickEnabled;
    /**
     * The parser sets 2000 when cBD is missing.
     */
    public int clickBlockDelay;
    public boolean customStateCheck;

    public NewsData() {
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // Zero is left out of the JSON; the parser never stores zero, since it replaces values
            // up to 0 with 2.
            if (maxConcurrentPrepare != 0) {
                json.put("maxConcPrep", maxConcurrentPrepare);
            }
            // precacheStrategy must be non-null here; the parser sets it from its default or from
            // pS.
            json.put("preCachStrgy", precacheStrategy.toString());
            json.put("swpEnbld", swipingEnabled);
            json.put("xClkEnbld", shouldCloseOnClick);
            json.put("showAdLabel", showAdLabel);
            if (creatives != null) {
                JSONArray creativesJson = new JSONArray();
                for (int i = 0; i < creatives.size(); i++) {
                    LanveBexData data = creatives.get(i);
                    // Each creative serializes itself, so a NewsCreativeData entry adds its own
                    // keys.
                    creativesJson.put(data.toJson());
                }
                json.put("cs", creativesJson);
            }
            json.put("lM", landscapeMode);
            json.put("vM", videoMode);
            json.put("rC", rightClickEnabled);
            json.put("cBD",clickBlockDelay);
            json.put("uCSC",customStateCheck);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * The news id the close and show events report: the id of the first creative, as the
     * impression event reports the shown creative's id. Null without creatives.
     */
    @Nullable
    public String getId() {
        return creatives == null || creatives.isEmpty() ? null : creatives.get(0).id;
    }

    @Override
    public String toString() {
        // Creatives are joined with commas using their toString; with none, the text is empty.
        String creativesText = "";
        if (creatives != null && !creatives.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            Iterator<LanveBexData> iterator = creatives.iterator();
            while (iterator.hasNext()) {
                builder.append(iterator.next());
                if (iterator.hasNext()) {
                    builder.append(",");
                }
            }
            creativesText = builder.toString();
        }
        return String.format("[NewsData: MaxConcurrentPrepare=%d, PrecacheStrategy=%s, IsSwipingEnabled=%b, ShouldCloseOnClick=%b," +
                        " LandscapeMode=%b, VideoMode=%b, Creatives=%s, VideoMode=%b]",
                maxConcurrentPrepare, precacheStrategy, swipingEnabled, shouldCloseOnClick,
                landscapeMode, videoMode, creativesText,
                rightClickEnabled
                );
    }
}
