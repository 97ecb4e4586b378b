/*
 * Stand-in for the Xiaomi MiMo ad mediation SDK (com.xiaomi.ad.mediation), which no registry serves.
 * Only the members the app calls. Every ad load answers "no fill"; nothing is ever shown.
 */
package com.xiaomi.ad.mediation.splashad;

import android.content.Context;
import com.xiaomi.ad.mediation.MMAdBase;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdSplash extends MMAdBase {
    public interface SplashAdInteractionListener {
        void onAdClicked();

        void onAdDismissed();

        void onError(MMAdError error);

        void onAdSkip();

        void onAdShow();
    }

    public MMAdSplash(Context context, String placement) {
        super(context, placement);
    }

    public void load(MMAdConfig config, SplashAdInteractionListener listener) {
        answer(() -> listener.onError(noFill()));
    }
}
