/*
 * Receives the outcome of one image download for a PromoImageHandler and passes it to the load's
 * caller and to every callback queued on the handler while it ran. A non-empty body is written to
 * the handler's cache file and then given to the handler's deliver, which records it and passes it
 * on. An empty body is treated as an error. Error and cancel set the handler's data to null
 * through setData, ending its preparing state before any callback is told.
 */
package app.ads.promo;

import app.debug.LogFormats;
import java.util.ArrayList;
import java.util.List;
import loading.LoadCallback;

/**
 * Every outcome calls setData on the handler, which marks it done and not preparing. The caller's
 * callback may be null. A failure or cancel also reaches the listeners that joined the load.
 */
public class PromoImageDownloadCallback implements LoadCallback<byte[]> {
    public final LoadCallback<byte[]> callback;
    public final PromoImageHandler handler;

    public PromoImageDownloadCallback(PromoImageHandler promoImageHandler, LoadCallback<byte[]> loadCallback) {
        this.handler = promoImageHandler;
        this.callback = loadCallback;
    }

    @Override
    public void onSuccess(byte[] bArr) {
        // An empty body would otherwise be cached and delivered as a valid image; instead it takes
        // the same path as onError, with a new exception.
        if (bArr.length == 0) {
            Exception exc = new Exception("Downloaded zero data");
            this.handler.setData(null);
            LogFormats.getLogger();
            if (this.callback != null) {
                this.callback.onError(exc);
            }
            for (LoadCallback<byte[]> listener : takeListeners()) {
                listener.onError(exc);
            }
        } else {
            try {
                this.handler.getCache().writeFile(bArr);
            } catch (Exception e) {
                LogFormats.getLogger();
                this.handler.getCache();
            }
            this.handler.deliver(this.callback, bArr, false);
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onError(Exception exc) {
        this.handler.setData(null);
        LogFormats.getLogger();
        if (this.callback != null) {
            this.callback.onError(exc);
        }
        for (LoadCallback<byte[]> listener : takeListeners()) {
            listener.onError(exc);
        }
    }

    @Override
    public void onCancel() {
        this.handler.setData(null);
        LogFormats.getLogger();
        if (this.callback != null) {
            this.callback.onCancel();
        }
        for (LoadCallback<byte[]> listener : takeListeners()) {
            listener.onCancel();
        }
    }

    // Taken and cleared under their lock, as deliver does for a success.
    private List<LoadCallback<byte[]>> takeListeners() {
        synchronized (this.handler.listeners) {
            List<LoadCallback<byte[]>> joined = new ArrayList<>(this.handler.listeners);
            this.handler.listeners.clear();
            return joined;
        }
    }
}
