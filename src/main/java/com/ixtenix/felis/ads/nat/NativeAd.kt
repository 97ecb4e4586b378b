/*
 * Has no members of its own; DefaultImpls carries two empty static functions that Java calls as
 * NativeAd.DefaultImpls.provideDefaultNativeAd() and the like.
 */
package com.ixtenix.felis.ads.nat

/**
 * Native ad facade handed to AdsController. Its callers use no members of it yet.
 */
interface NativeAd {
    /**
     * Bodies of the native ad's default callbacks, handed out by app.setup.SingletonFactory.
     */
    object DefaultImpls {
        @JvmStatic
        fun provideDefaultNativeAd() {}

        @JvmStatic
        fun provideDefaultOnLoadedNativeAd() {}
    }
}
