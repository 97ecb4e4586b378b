/*
 * Stand-in for the Xiaomi MiMo ad mediation SDK (com.xiaomi.ad.mediation), which no registry serves.
 * Only the members the app calls. Every ad load answers "no fill"; nothing is ever shown.
 */
package com.xiaomi.ad.mediation;

public class MMAdError {
    /** The stand-in's own code for "no ad to serve". */
    public static final int LOAD_NO_AD = -100;

    public final int errorCode;
    public final String externalErrorCode;
    public final String errorMessage;

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.externalErrorCode = null;
        this.errorMessage = errorMessage;
    }

    static MMAdError noFill() {
        return new MMAdError(LOAD_NO_AD, "no fill (Xiaomi ad SDK stand-in)");
    }

    @Override
    public String toString() {
        return "MMAdError{errorCode=" + errorCode + ", externalErrorCode=" + externalErrorCode
                + ", errorMessage=" + errorMessage + "}";
    }
}
