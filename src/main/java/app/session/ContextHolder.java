/*
 * Process-wide holder for a Context, reachable through the static INSTANCE.
 */
package app.session;

import android.annotation.SuppressLint;
import android.content.Context;

public class ContextHolder {
    @SuppressLint("StaticFieldLeak")
    public static ContextHolder INSTANCE = new ContextHolder();
    public Context context;
}
