/*
 * Picks the NewsData subclass from the type given at construction: createNewsData returns a
 * NewsPromoConfig for type 0 and an InterstitialAd for any other value. parseNewsData hands every
 * type to the parent parser unchanged.
 */
package app.news;

import app.ad.interstitial.InterstitialAd;
import news.NewsData;
import news.NewsDataParser;

import org.json.JSONObject;

public class NewsConfigFactory extends NewsDataParser {

    public final int type;

    public NewsConfigFactory(int type) {
        this.type = type;
    }

    @Override
    public NewsData parseNewsData(JSONObject pc) {
        switch (type) {
            case 1: {
                return super.parseNewsData(pc);
            }
            default: {
                return super.parseNewsData(pc);
            }
        }
    }

    @Override
    public NewsData createNewsData() {
        switch (type) {
            case 0: {
                return new NewsPromoConfig();
            }
            default: {
                return new InterstitialAd();
            }
        }
    }
}
