/*
 * Stand-in for the Xiaomi MiMo ad mediation SDK (com.xiaomi.ad.mediation), which no registry serves.
 * Only the members the app calls. Every ad load answers "no fill"; nothing is ever shown.
 */
package com.xiaomi.ad.mediation.mimonew;

/** The SDK's resources the app uses; they are defined in the app's res/values/navidad.xml. */
public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static final int mimo_adWhite = com.ixtenix.hankislands.mi.R.color.mimo_adWhite;
    }
}
