package com.ixtenix.felis.ads.banner

// Its own DefaultImpls object below takes the place of the compiler-made one.
@JvmDefaultWithoutCompatibility
public interface AdjustableBanner : Banner {
    /**
     * Both callbacks default to no-ops, so a caller may omit either one.
     */
    public fun load(
        onLoad: () -> Unit = {},
        onFail: () -> Unit = {}
    )

    /**
     * Bodies of load's default callbacks, handed out by app.setup.SingletonFactory.
     */
    public object DefaultImpls {
        @JvmStatic
        public fun provideDefaultAdjustableBanner() {}

        @JvmStatic
        public fun provideDefaultOnFailedAdjustableBanner() {}
    }
}
