/*
 * Stand-in for the Xiaomi MiMo ad mediation SDK (com.xiaomi.ad.mediation), which no registry serves.
 * Only the members the app calls. Every ad load answers "no fill"; nothing is ever shown.
 */
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.view.ViewGroup;

public class MMAdConfig {
    public enum Orientation {
        ORIENTATION_HORIZONTAL,
        ORIENTATION_VERTICAL
    }

    public int imageWidth;
    public int imageHeight;
    public int viewWidth;
    public int viewHeight;
    public boolean supportDeeplink;
    public Activity bannerActivity;
    public ViewGroup bannerContainer;
    public Activity insertActivity;
    public Orientation interstitialOrientation;
    public Activity rewardVideoActivity;
    public Activity splashActivity;
    public ViewGroup splashContainer;
    public ViewGroup templateContainer;
}
