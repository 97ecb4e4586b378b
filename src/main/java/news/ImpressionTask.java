/*
 * Requests a news impression URL on whatever thread runs it. The URL first goes through the
 * controller's passThrough. The request uses 30 second read and connect timeouts. A status above
 * 400 makes it read the error body into a string. Exceptions are caught and logged, and the
 * connection is disconnected in finally.
 */
package news;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.debug.LogFormats;
import org.slf4j.Marker;

public class ImpressionTask implements Runnable {

    public final NewsInteractionHandler controller;
    public final String url;

    public ImpressionTask(NewsInteractionHandler controller, String url, String string) {
        this.controller = controller;
        this.url = url;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(controller.passThrough(url)).openConnection();
            connection.setReadTimeout(30000);
            connection.setConnectTimeout(30000);
            connection.setRequestProperty("USER-AGENT", "");

            // getResponseCode is what sends the request; for example, a 404 reads the body and a
            // 400 does not.
            if (connection.getResponseCode() > 400) {
                InputStream errorStream = connection.getErrorStream();
                ByteArrayOutputStream bufferOutput = new ByteArrayOutputStream();
                com.google.common.io.ByteStreams.copy(errorStream, bufferOutput);
                String error = new String(bufferOutput.toByteArray());
                if (!error.isEmpty()) {
                    LogFormats.getLogger();
                    Marker unused2 = NewsInteractionHandler.marker;
                }
            }
        } catch (Exception ex) {
            if (connection != null) connection.disconnect();
            LogFormats.getLogger();
            Marker unused4 = NewsInteractionHandler.marker;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
