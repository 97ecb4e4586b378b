/*
 * Stand-in for the Xiaomi MiMo ad mediation SDK (com.xiaomi.ad.mediation), which no registry serves.
 * Only the members the app calls. Every ad load answers "no fill"; nothing is ever shown.
 */
package com.xiaomi.ad.mediation.bannermimo;

public interface MMBannerAd {
    interface AdBannerActionListener {
        void onAdShow();

        void onAdRenderFail(int code, String message);

        void onAdClicked();

        void onAdDismissed();
    }

    void show(AdBannerActionListener listener);

    void destroy();
}
