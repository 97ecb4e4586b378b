/*
 * Stand-in for the Xiaomi MiMo ad mediation SDK (com.xiaomi.ad.mediation), which no registry serves.
 * Only the members the app calls. Every ad load answers "no fill"; nothing is ever shown.
 */
package com.xiaomi.ad.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** What every ad request of the stand-in shares: it is created, loaded, and answers on the main thread. */
public abstract class MMAdBase {
    protected final Context context;
    protected final String placement;

    protected MMAdBase(Context context, String placement) {
        this.context = context;
        this.placement = placement;
    }

    public void onCreate() {
    }

    public void onDestroy() {
    }

    /** Runs the answer on the main thread, as the SDK does. */
    protected static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    protected static MMAdError noFill() {
        return MMAdError.noFill();
    }
}
