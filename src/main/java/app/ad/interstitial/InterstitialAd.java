/*
 * Marks parsed config data as interstitial; handleResponse casts the parser result to this type.
 */
package app.ad.interstitial;

import news.NewsData;

public class InterstitialAd extends NewsData {
}
