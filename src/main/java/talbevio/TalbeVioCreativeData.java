/*
 * Creative data extended with the button image, impression and click URLs, which toJson adds to
 * the parent's JSON.
 */
package talbevio;

import news.NewsCreativeData;

import org.json.JSONException;
import org.json.JSONObject;

public class TalbeVioCreativeData extends NewsCreativeData {
    public String buttonClickUrl;
    public String buttonImageUrl;
    public String buttonImpressionUrl;

    @Override // news.NewsCreativeData
    public JSONObject toJson() {
        // A JSONException is printed and the partly filled object is still returned; the
        // impression and click keys are written only when those URLs are non-null.
        JSONObject json = super.toJson();
        try {
            json.put("btnImgUrl", this.buttonImageUrl);
            String str = this.buttonImpressionUrl;
            if (str != null) {
                json.put("gBIU", str);
            }
            String str2 = this.buttonClickUrl;
            if (str2 != null) {
                json.put("gBCU", str2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override // news.NewsCreativeData, java.lang.Object
    public String toString() {
        return String.format("[TalbeVioCreativeData: ButtonImageUrl=%s, ButtonImpressionUrl=%s, ButtonClickUrl=%s, %s]", this.buttonImageUrl, this.buttonImpressionUrl, this.buttonClickUrl, super.toString());
    }
}
