// Stand-in for the Xiaomi game-center SDK's login notice dialogs (com.xiaomi.gamecenter.sdk), which
// no registry serves. Sign-in is not available here: no notice dialog is shown, and a click on a
// dialog's button only closes that dialog. The method names are the SDK's own (obfuscated) ones.
package com.xiaomi.gamecenter.sdk.ui.notice.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;

public final class DialogUtils {

    private DialogUtils() {
    }

    public static void e(OnLoginProcessListener listener, AlertDialog dialog, View view) {
        dismiss(dialog);
    }

    public static void f(OnLoginProcessListener listener, AlertDialog dialog, View view) {
        dismiss(dialog);
    }

    public static void i(OnLoginProcessListener listener, AlertDialog dialog, View view) {
        dismiss(dialog);
    }

    public static void j(OnLoginProcessListener listener, AlertDialog dialog, View view) {
        dismiss(dialog);
    }

    /** Would show the SDK's login notice; the stand-in has none to show. */
    public static void g(Activity activity, OnLoginProcessListener listener) {
    }

    /** Would show the SDK's login notice; the stand-in has none to show. */
    public static void h(Activity activity, OnLoginProcessListener listener) {
    }

    private static void dismiss(AlertDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
