/*
 * News creative fields on top of LanveBexData, with serialization to the short-key JSON form and a
 * readable description. toJson adds these fields to the superclass JSON and wraps any
 * JSONException in a RuntimeException.
 */
package news;

import com.ixtenix.promo.news.NewsButtonType;

import org.json.JSONException;
import org.json.JSONObject;

import lanvebex.LanveBexData;

public class NewsCreativeData extends LanveBexData {

    public int newsId;
    public String buttonText;
    public NewsButtonType buttonType;
    public String advertisedAppId;
    public boolean advertisedAppInstalled;
    public boolean panoramicView;
    public boolean onlyButtonClickable;

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.put("nwsId", newsId);
            json.put("btnTxt", buttonText);
            // buttonType must be non-null here, since its toString() is called.
            json.put("btnTyp", buttonType.toString());
            json.put("advAppId", advertisedAppId);
            // advAppIdInst is written only when true, so the key is absent, not false, when the
            // app is not installed.
            if (advertisedAppInstalled) {
                json.put("advAppIdInst", true);
            }
            json.put("cVM", panoramicView);
            json.put("oBC", onlyButtonClickable);

            return json;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String toString() {
        return String.format("[NewsCreativeData: NewsId=%d, ButtonText=%s, ButtonType=%s, AdvertisedAppId=%s, IsAdvertisedAppInstalled=%b" +
                        ", PanoramicView=%b, OnlyButtonClickable:%b %s]",
                newsId, buttonText, buttonType, advertisedAppId, advertisedAppInstalled, panoramicView,
                onlyButtonClickable, super.toString());
    }
}
