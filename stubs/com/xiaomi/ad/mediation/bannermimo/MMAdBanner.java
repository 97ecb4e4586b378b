/*
 * Stand-in for the Xiaomi MiMo ad mediation SDK (com.xiaomi.ad.mediation), which no registry serves.
 * Only the members the app calls. Every ad load answers "no fill"; nothing is ever shown.
 */
package com.xiaomi.ad.mediation.bannermimo;

import android.content.Context;
import com.xiaomi.ad.mediation.MMAdBase;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import java.util.List;

public class MMAdBanner extends MMAdBase {
    public interface BannerAdListener {
        void onBannerAdLoaded(List<? extends MMBannerAd> ads);

        void onBannerAdLoadError(MMAdError error);
    }

    public MMAdBanner(Context context, String placement) {
        super(context, placement);
    }

    public void load(MMAdConfig config, BannerAdListener listener) {
        answer(() -> listener.onBannerAdLoadError(noFill()));
    }
}
