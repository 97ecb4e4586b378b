/*
 * Runnable that defers a DialogUtils call for an activity and its login listener, so the call can
 * be posted to run later.
 */
package app.dialog;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.ui.notice.dialog.DialogUtils;

public final class DialogRunnable implements Runnable {
    public final Activity activity;
    public final OnLoginProcessListener listener;
    public final int action;

    public DialogRunnable(Activity activity, OnLoginProcessListener listener, int action) {
        this.activity = activity;
        this.listener = listener;
        this.action = action;
    }

    @Override
    public final void run() {
        // Action 0 selects one helper and every other value selects the other, so the default
        // branch is a normal path, not an error path.
        switch (action) {
            case 0:
                DialogUtils.h(activity, listener);
                break;
            default:
                DialogUtils.g(activity, listener);
                break;
        }
    }
}
