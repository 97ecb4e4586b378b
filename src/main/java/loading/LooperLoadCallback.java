/*
 * Each method only posts a Runnable to the Handler, so it returns at once, and the wrapped
 * callback runs later on the Looper's thread, in the order the methods were called. The Handler is
 * bound to Looper.myLooper() in the constructor. Nothing removes posted work, so calls posted
 * before onCancel still run, and a value passed to onSuccess stays referenced until its Runnable
 * has run.
 */
package loading;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands every outcome to the wrapped callback on the Looper of the thread that made this wrapper,
 * whichever thread the load ends on. It must be made on a thread that has a Looper.
 */
public class LooperLoadCallback<T> implements LoadCallback<T> {
    public final LoadCallback<T> callback;
    public final Handler handler;

    public LooperLoadCallback(LoadCallback<T> callback) {
        this.callback = callback;
        this.handler = new Handler(Looper.myLooper());
    }

    @Override
    public void onStart() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
    }

    @Override
    public void onSuccess(final T value) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(value);
            }
        });
    }

    @Override
    public void onError(final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(e);
            }
        });
    }

    @Override
    public void onCancel() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onCancel();
            }
        });
    }
}
