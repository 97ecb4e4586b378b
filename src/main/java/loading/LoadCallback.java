/*
 * One callback per stage of a load; LooperLoadCallback wraps any implementation to deliver its
 * calls on one Looper.
 */
package loading;

/**
 * Receives the outcome of an asynchronous load: start, the loaded value, a failure, or a cancel.
 */
public interface LoadCallback<T> {
    void onStart();

    void onSuccess(T value);

    void onError(Exception e);

    void onCancel();
}
