/*
 * News data extended with a show policy and a list of placement policies, both written into the
 * parent's JSON and toString.
 */
package talbevio;

import com.ixtenix.promo.news.manual.TalbeVioPlacementPolicy;
import com.ixtenix.promo.news.manual.TalbeVioShowPolicy;

import news.NewsData;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TalbeVioData extends NewsData {
    public List<TalbeVioPlacementPolicy> placementPolicies;
    public TalbeVioShowPolicy showPolicy;

    @Override // news.NewsData
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            // showPolicy must be set before calling this; only JSONException is caught here.
            json.put("shwPlcy", this.showPolicy.toString());
            json.put("pP", placementPoliciesJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Returns an empty array when the list is null; any exception while adding stops the loop and
     * returns the entries written so far.
     */
    public JSONArray placementPoliciesJson() {
        JSONArray array = new JSONArray();
        if (this.placementPolicies == null) {
            return array;
        }
        try {
            for (TalbeVioPlacementPolicy policy : this.placementPolicies) {
                array.put(policy.toString());
            }
        } catch (Exception e) {
        }
        return array;
    }

    @Override // news.NewsData
    public String toString() {
        return String.format("[TalbeVioData: ShowPolicy=%s, PlacementPolicy=%s, %s]", this.showPolicy, placementPoliciesJson(), super.toString());
    }
}
