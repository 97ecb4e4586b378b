/*
 * Tracks whether the app is in the foreground from activity lifecycle callbacks. Any activity
 * start marks it foreground, and each activity stop re-checks the process importance. On a change,
 * and only when notifyEnabled is set, the onForegroundChanged hook runs first and then the
 * optional StateListener. Subclasses can override hasFocusedView to count the app as foreground
 * even when importance says it is not.
 */
package app.session;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.os.Bundle;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Optional; it is notified after the onForegroundChanged hook and may be null.
     */
    public StateListener listener;
    public boolean inForeground;
    /**
     * Starts false, so state changes update inForeground silently until this is enabled.
     */
    public boolean notifyEnabled;

    public interface StateListener {
        void onStateChanged(boolean isForegrounded);
    }

    public final boolean isAppForeground() {
        // getMyMemoryState fills this info for the calling process; foreground importance alone is
        // enough, and otherwise hasFocusedView decides.
        ActivityManager.RunningAppProcessInfo procInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(procInfo);
        return procInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || hasFocusedView();
    }

    public void onForegroundChanged(boolean isForegrounded) {
    }

    public boolean hasFocusedView() {
        return false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the first start after a background period acts; further starts while already
        // foreground do nothing.
        if (!this.inForeground) {
            this.inForeground = true;
            if (this.notifyEnabled) {
                onForegroundChanged(this.inForeground);
                StateListener stateListener = this.listener;
                if (stateListener != null) {
                    stateListener.onStateChanged(this.inForeground);
                }
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Stopping one activity does not by itself mean background, so the state is recomputed
        // rather than set to false; if importance is still foreground, nothing changes and no one
        // is notified.
        boolean inForeground2 = isAppForeground();
        if (this.inForeground != inForeground2) {
            this.inForeground = inForeground2;
            if (this.notifyEnabled) {
                onForegroundChanged(this.inForeground);
                StateListener stateListener = this.listener;
                if (stateListener != null) {
                    stateListener.onStateChanged(this.inForeground);
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
