/*
 * Parser for this ad type's news data: it creates TalbeVioData, lets the parent fill the common
 * fields, then reads the show and placement policies from the same JSON. Precaching is set to
 * ALL_ON_OPEN and the show policy defaults to ROLL_RIGHT.
 */
package talbevio;

import app.debug.LogFormats;

import com.ixtenix.promo.news.NewsPrecacheStrategy;
import com.ixtenix.promo.news.manual.TalbeVioPlacementPolicy;
import com.ixtenix.promo.news.manual.TalbeVioShowPolicy;

import news.NewsData;
import news.NewsDataParser;

import lanvebex.LanveBexData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TalbeVioDataFactory extends NewsDataParser {
    public TalbeVioShowPolicy defaultShowPolicy = TalbeVioShowPolicy.ROLL_RIGHT;

    public TalbeVioDataFactory() {
        this.precacheStrategy = NewsPrecacheStrategy.ALL_ON_OPEN;
    }

    @Override // news.NewsDataParser
    public NewsData createNewsData() {
        return new TalbeVioData();
    }

    /**
     * The parent must run first so the shared fields are filled before the policies are set on the
     * same object.
     */
    @Override // news.NewsDataParser
    public void applyParsedFields(NewsData data, JSONObject json, List<LanveBexData> list) {
        super.applyParsedFields(data, json, list);
        TalbeVioData newsData = (TalbeVioData) data;
        String parsedShowPolicy = json.optString("sP");
        // pP may be an array, a single object or a single string; the latter two are wrapped in a
        // one-element array so one loop handles all forms. When pP is absent the list is just
        // DEFAULT.
        JSONArray parsedPlacementPolicy = json.optJSONArray("pP");
        if (parsedPlacementPolicy == null) {
            JSONObject objPlacementPolicy = json.optJSONObject("pP");
            if (objPlacementPolicy != null) {
                parsedPlacementPolicy = new JSONArray();
                parsedPlacementPolicy.put(objPlacementPolicy);
            } else {
                String strPlacementPolicy = json.optString("pP", null);
                if (strPlacementPolicy != null) {
                    parsedPlacementPolicy = new JSONArray();
                    parsedPlacementPolicy.put(strPlacementPolicy);
                }
            }
        }
        List<TalbeVioPlacementPolicy> placementPolicies = new ArrayList<>(1);
        if (parsedPlacementPolicy == null) {
            placementPolicies.add(TalbeVioPlacementPolicy.DEFAULT);
        } else {
            try {
                for (int i = 0; i < parsedPlacementPolicy.length(); i++) {
                    String policy = parsedPlacementPolicy.optString(i);
                    // c stays at this value unless a name matches; the hash comparisons only
                    // pre-screen, and each branch confirms with equals, so only the exact names
                    // default, pause and end are mapped and any other entry is skipped. E.g. pP
                    // ["end","x"] yields [END], and ["x"] yields an empty list.
                    char c = 65535;
                    int hashCode = policy.hashCode();
                    if (hashCode != 1544803905) {
                        if (hashCode != 100571) {
                            if (hashCode == 106440182 && policy.equals("pause")) {
                                c = 1;
                            }
                        } else if (policy.equals("end")) {
                            c = 2;
                        }
                    } else if (policy.equals("default")) {
                        c = 0;
                    }
                    if (c == 0) {
                        placementPolicies.add(TalbeVioPlacementPolicy.DEFAULT);
                    } else if (c == 1) {
                        placementPolicies.add(TalbeVioPlacementPolicy.PAUSE);
                    } else if (c == 2) {
                        placementPolicies.add(TalbeVioPlacementPolicy.END);
                    }
                }
            } catch (Exception e) {
                LogFormats.getLogger();
            }
        }
        // optString returns an empty string for a missing key, so absent or unknown sP values both
        // keep defaultShowPolicy.
        TalbeVioShowPolicy showPolicy = this.defaultShowPolicy;
        if (parsedShowPolicy != null) {
            if (parsedShowPolicy.equals("roll-right")) {
                showPolicy = TalbeVioShowPolicy.ROLL_RIGHT;
            } else if (parsedShowPolicy.equals("none")) {
                showPolicy = TalbeVioShowPolicy.NONE;
            }
        }
        newsData.showPolicy = showPolicy;
        newsData.placementPolicies = placementPolicies;
    }
}
