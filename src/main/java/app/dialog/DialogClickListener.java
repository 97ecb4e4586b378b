/*
 * One click-listener class serves several dialog buttons. Each click is routed to a DialogUtils
 * helper chosen by the action code, and the login listener, the dialog and the clicked view are
 * passed through to it.
 */
package app.dialog;

import android.app.AlertDialog;
import android.view.View;

import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.ui.notice.dialog.DialogUtils;

public final class DialogClickListener implements View.OnClickListener {
    public final OnLoginProcessListener listener;
    public final AlertDialog dialog;
    public final int action;

    public DialogClickListener(OnLoginProcessListener listener, AlertDialog dialog, int action) {
        this.listener = listener;
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        // Codes 0, 1 and 2 each have their own helper; any other value goes to the default helper.
        switch (action) {
            case 0:
                DialogUtils.f(listener, dialog, v);
                break;
            case 1:
                DialogUtils.i(listener, dialog, v);
                break;
            case 2:
                DialogUtils.j(listener, dialog, v);
                break;
            default:
                DialogUtils.e(listener, dialog, v);
                break;
        }
    }
}
