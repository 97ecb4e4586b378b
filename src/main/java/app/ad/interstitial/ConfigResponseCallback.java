/*
 * Retrofit callback that reads the config response body into a string and passes it to
 * ConfigRequester.handleResponse for its owner. Network failures, non-success statuses, missing
 * bodies and read errors all end in VastTracker.notifyLoadFailed.
 */
package app.ad.interstitial;

import androidx.annotation.NonNull;

import app.debug.LogFormats;
import app.vast.VastTracker;
import news.NewsManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import org.slf4j.Marker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfigResponseCallback implements Callback<ResponseBody> {
    public final ConfigRequester owner;

    public ConfigResponseCallback(ConfigRequester requester) {
        this.owner = requester;
    }

    @Override
    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable throwable) {
        VastTracker.notifyLoadFailed();
    }

    @Override
    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
        // A non-success status and a null body both fall through to the failure report at the end.
        if (response.isSuccessful() && response.body() != null) {
            try {
                InputStream stream = response.body().source().inputStream();
                // Read the whole response body into memory
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                // Reads in 1024-byte chunks until read returns -1; a 3000-byte body takes reads of
                // 1024, 1024 and 952 bytes.
                byte[] buffer = new byte[1024];
                int read;
                while ((read = stream.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }
                // new String decodes the bytes with the platform's default charset.
                ConfigRequester.handleResponse(owner, new String(output.toByteArray()));
                return;
            } catch (IOException e) {
                LogFormats.getLogger();
                Marker marker = NewsManager.marker;
                VastTracker.notifyLoadFailed();
            } finally {
                // Runs after a successful status even when handleResponse returns early or throws,
                // so the body is closed on each of those paths.
                response.body().close();
            }
            return;
        }
        VastTracker.notifyLoadFailed();
    }
}
