package app.ads.promo;

import app.HelperUtils;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

public class PromoImageDownloader {
    public static final Marker logMarker = MarkerFactory.getMarker("LanveBexImageDownloader");
    public final String url;

    /**
     * Only checks and stores the URL; HelperUtils.assertHasText rejects an empty one here.
     */
    public PromoImageDownloader(String str) {
        String str2 = "url must not be empty";
        HelperUtils.assertHasText(str, str2);
        this.url = str;
    }
}
