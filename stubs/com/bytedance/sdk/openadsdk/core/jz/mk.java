// Stand-in for an internal of the Pangle ads SDK (com.bytedance.sdk.openadsdk.core.jz.mk), which no
// registry serves: only its dp-to-pixel helper, the one member the app calls.
package com.bytedance.sdk.openadsdk.core.jz;

import android.content.Context;

public class mk {
    /** Converts dp to pixels on the context's display, rounded to the nearest pixel. */
    public static int b(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
