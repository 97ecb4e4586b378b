package app.ads.promo;

import app.HelperUtils;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import loading.LoadCallback;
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

    /**
     * Downloads the bytes at url on the calling thread and hands them to callback: onSuccess with
     * the body of a 2xx answer, onError for any other status or a failed request.
     */
    public void download(LoadCallback<byte[]> callback) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(this.url).openConnection();
            connection.setReadTimeout(30000);
            connection.setConnectTimeout(30000);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new java.io.IOException("Download of " + this.url + " answered " + code);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                com.google.common.io.ByteStreams.copy(in, out);
            }
            callback.onSuccess(out.toByteArray());
        } catch (Exception e) {
            callback.onError(e);
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
