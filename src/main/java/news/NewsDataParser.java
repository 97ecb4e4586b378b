/*
 * Turns raw news JSON into NewsData. It first normalizes the cs field to an array, then builds and
 * parses one creative per element through creativeFactory. Finally it fills the shared settings
 * through applyParsedFields on the object createNewsData returns. A creative that fails to parse
 * is reported to creativeFactory's listeners and dropped. The whole parse fails, notifying
 * errorListeners and returning null, when no creative survives or filling the fields throws.
 * creativeFactory must be set before parseNewsData is called.
 */
package news;

import com.ixtenix.promo.news.NewsPrecacheStrategy;

import fallbacknews.FallbackNewsCreativeData;
import talbevio.TalbeVioCreativeData;
import app.news.NewsCreativeParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import lanvebex.LanveBexData;

public abstract class NewsDataParser {

    /**
     * Used when pS is missing or matches none of the known strings.
     */
    public NewsPrecacheStrategy precacheStrategy = NewsPrecacheStrategy.FIRST_THEN_ALL;
    /**
     * Notified of whole-parse failures; the list is copied under its lock before any call.
     */
    public final List<PromoParseListener> errorListeners = new ArrayList<>();

    public NewsCreativeBase creativeFactory;

    public NewsData parseNewsData(JSONObject rawData) {
        JSONArray rawCreatives;
        try {
            // cs may be an array, a single object or a single string. The last two are wrapped
            // into a one-element array, and anything else gives an empty array.
            rawCreatives = rawData.getJSONArray("cs");
        } catch (Exception ignored) {
            try {
                rawCreatives = new JSONArray().put(rawData.getJSONObject("cs"));
            } catch (Exception ignored2) {
                try {
                    rawCreatives = new JSONArray().put(rawData.getString("cs"));
                } catch (Exception e) {
                    rawCreatives = new JSONArray();
                }
            }
        }

        NewsCreativeBase newsCreativeBase = creativeFactory;
        List<LanveBexData> creatives = null;
        // With an empty array, creatives stays null, which later fails the parse.
        if (rawCreatives != null && rawCreatives.length() != 0) {
            creatives = new ArrayList<>(rawCreatives.length());
            for (int i = 0; i < rawCreatives.length(); i++) {
                NewsCreativeData creative;
                // creativeFactory must be a NewsCreativeParser. Types 0, 1 and 2 get manual data,
                // which the manual parser (type 2) casts to, and all others get fallback data.
                switch (((NewsCreativeParser) newsCreativeBase)._type) {
                    case 0:
                    case 1:
                    case 2:
                        creative = new TalbeVioCreativeData();
                        break;
                    default:
                        creative = new FallbackNewsCreativeData();
                        break;
                }
                JSONObject json = null;
                try {
                    json = rawCreatives.getJSONObject(i);
                    // The parser gets a 1-based index, so the first creative is parsed with 1.
                    newsCreativeBase.parseCreative(creative, json, i + 1);
                    newsCreativeBase.onCreativeParsed(creative);
                } catch (Exception ex) {
                    // json is still null here if the element was not an object. For example, a cs
                    // string "x" is wrapped, fails getJSONObject, is reported with null json and
                    // skipped. With no other creatives, the parse then fails with "No promo
                    // data!".
                    newsCreativeBase.notifyListeners(json, ex);
                    continue;
                }
                creatives.add(creative);
            }
        }

        NewsData w = createNewsData();
        try {
            applyParsedFields(w, rawData, creatives);

            // Covers both a null list and a list where every creative was dropped.
            if (w.creatives == null || w.creatives.isEmpty()) {
                throw new IllegalArgumentException("No promo data!");
            }

            return w;
        } catch (Exception ex) {
            // Listeners are called from a copy, outside the lock; the method then returns null.
            ArrayList lst = new ArrayList<>();
            synchronized (errorListeners) {
                lst.addAll(errorListeners);
            }

            for (Iterator i2 = lst.iterator(); i2.hasNext();) {
                ((PromoParseListener) i2.next()).onParseFailed(rawData, ex);
            }
        }
        return null;
    }

    public abstract NewsData createNewsData();

    public void applyParsedFields(NewsData newsData, JSONObject rawData, List<LanveBexData> creatives) {
        // Missing keys fall back to the opt defaults. mCP gives 0, which is later raised to 2. The
        // boolean flags give false, so swiping and close-on-click default to enabled through the
        // negation.
        int maxConcurrentPrepare = rawData.optInt("mCP");
        String newsPrecacheStrategy = rawData.optString("pS");
        boolean iswipingEnabled = !rawData.optBoolean("sD");
        boolean shouldCloseOnClick = !rawData.optBoolean("cOCD");
        boolean landscapeMode = rawData.optBoolean("lM");
        // Video mode turns on as soon as any creative has a non-null videoUrl.
        boolean videoMode = false;
        if (creatives != null && !creatives.isEmpty()) {
            for (LanveBexData data : creatives) {
                if (data.videoUrl != null) {
                    videoMode = true;
                    break;
                }
            }
        }
        // These four carry explicit defaults: no ad label, no right click, a 2000 click block
        // delay and the custom state check turned on.
        boolean showAdLabel = rawData.optBoolean("aL", false);
        boolean rightClickEnabled = rawData.optBoolean("rCs", false);
        int clickBlockDelay = rawData.optInt("cBD", 2000);
        boolean customStateCheck = rawData.optBoolean("uCSC", true);

        // Zero or negative values become 2; for example, an mCP of -1 gives 2, while 3 stays 3.
        if (maxConcurrentPrepare <= 0) {
            maxConcurrentPrepare = 2;
        }
        NewsPrecacheStrategy precacheStrategy = this.precacheStrategy;
        // Only the six listed strings, matched exactly, change the strategy. For example, "first"
        // gives FIRST, while "FIRST" or a missing pS keeps this.precacheStrategy.
        if (newsPrecacheStrategy != null) {
            switch (newsPrecacheStrategy) {
                case "all":
                    precacheStrategy = NewsPrecacheStrategy.ALL;
                    break;
                case "none":
                    precacheStrategy = NewsPrecacheStrategy.NONE;
                    break;
                case "first":
                    precacheStrategy = NewsPrecacheStrategy.FIRST;
                    break;
                case "first-then-all":
                    precacheStrategy = NewsPrecacheStrategy.FIRST_THEN_ALL;
                    break;
                case "all-on-open":
                    precacheStrategy = NewsPrecacheStrategy.ALL_ON_OPEN;
                    break;
                case "first-then-open":
                    precacheStrategy = NewsPrecacheStrategy.FIRST_THEN_OPEN;
                    break;
            }
        }
        newsData.maxConcurrentPrepare = maxConcurrentPrepare;
        newsData.precacheStrategy = precacheStrategy;
        newsData.swipingEnabled = iswipingEnabled;
        newsData.shouldCloseOnClick = shouldCloseOnClick;
        newsData.creatives = creatives;
        newsData.landscapeMode = landscapeMode;
        newsData.videoMode = videoMode;
        newsData.showAdLabel = showAdLabel;
        newsData.rightClickEnabled = rightClickEnabled;
        newsData.clickBlockDelay = clickBlockDelay;
        newsData.customStateCheck = customStateCheck;
    }

}
