/*
 * Describes one kind of full screen ad: a caller checks isEnabled, loads with loadAd and then
 * calls show. Every show callback gets the provider id, and the close callback also gets the
 * isReward flag. It is a Loader of a Context as well.
 */
package com.ixtenix.felis.ads

import android.content.Context
import app.loader.Loader

/**
 * Full screen ad facade (interstitial, rewarded, splash, auto news, TalbeVio...).
 */
// Its own DefaultImpls object below takes the place of the compiler-made one.
@JvmDefaultWithoutCompatibility
interface FullScreenAds : Loader<Context> {
    /**
     * Whether ads of this kind can be loaded and shown now.
     */
    suspend fun isEnabled(): Boolean

    /**
     * Both callbacks default to no-ops.
     */
    fun loadAd(onLoad: () -> Unit = {}, onFail: () -> Unit = {})

    /**
     * Returns true when the show was dispatched; each callback receives the ad provider id.
     */
    fun show(
        onShow: (referrer: String) -> Unit = {},
        onClose: (referrer: String, isReward: Boolean) -> Unit = { _, _ -> },
        onFail: (referrer: String) -> Unit = {}
    ): Boolean

    /**
     * Bodies of loadAd's default callbacks, handed out by app.setup.SingletonFactory.
     */
    object DefaultImpls {
        /**
         * Takes nothing and does nothing, so calling it has no effect.
         */
        @JvmStatic
        fun provideDefaultFullScreenAds() {}

        @JvmStatic
        fun provideFullScreenAds() {}
    }
}
