/*
 * Adds nothing to Dialog; the constructor only forwards the context and theme resource, so all
 * behaviour comes from the theme and the callers.
 */
package ui;

import android.app.Dialog;
import android.content.Context;

/**
 * The dialog the news plugin shows its pages in; the caller passes the full-screen theme and
 * overrides back and focus handling.
 */
public class FullscreenDialog extends Dialog {

    public FullscreenDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
