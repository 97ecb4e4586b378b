/*
 * Adapts another LoadCallback so it can be given to a loader that reports byte arrays: each of the
 * four events is passed on to the wrapped callback, and when that callback is null every event
 * ends here. TalbeVioButtonsPreparer wraps its TalbeVioPreparerCallback in this type before
 * starting a load.
 */
package talbevio;

import app.debug.LogFormats;

import loading.LoadCallback;

public class HandlerCallbackWrapper implements LoadCallback<byte[]> {
    public final TalbeVioButtonHandler handler;
    public final LoadCallback callback;

    public HandlerCallbackWrapper(TalbeVioButtonHandler handler, LoadCallback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    /**
     * The loaded bytes are not passed on; the wrapped callback always receives null as its value.
     */
    @Override // loading.LoadCallback
    public void onSuccess(byte[] value) {
        LogFormats.getLogger();
        LoadCallback loadCallback = this.callback;
        if (loadCallback != null) {
            loadCallback.onSuccess(null);
        }
    }

    @Override // loading.LoadCallback
    public void onError(Exception e) {
        LogFormats.getLogger();
        LoadCallback loadCallback = this.callback;
        if (loadCallback != null) {
            loadCallback.onError(e);
        }
    }

    @Override // loading.LoadCallback
    public void onCancel() {
        LogFormats.getLogger();
        LoadCallback loadCallback = this.callback;
        if (loadCallback != null) {
            loadCallback.onCancel();
        }
    }

    @Override // loading.LoadCallback
    public void onStart() {
        LogFormats.getLogger();
        LoadCallback loadCallback = this.callback;
        if (loadCallback != null) {
            loadCallback.onStart();
        }
    }
}
