/*
 * Payload that carries parsed interstitial data with its preparer; InterstitialSelector casts data
 * to InterstitialAd and aux to NewsPreparer.
 */
package app.ad.interstitial;

import app.data.Payload;
import news.NewsData;
import news.NewsPreparer;

public class InterstitialRequest extends Payload {
    public InterstitialRequest(NewsData data, NewsPreparer preparer) {
        super(data, preparer);
    }
}
