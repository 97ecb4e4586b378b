package com.ixtenix.felis.ads.mrec

import android.view.ViewGroup

// Its own DefaultImpls object below takes the place of the compiler-made one.
@JvmDefaultWithoutCompatibility
interface MediumRectangle {
    /**
     * onClick defaults to a no-op, so callers may ignore clicks.
     */
    fun show(container: ViewGroup, onClick: () -> Unit = {})

    /**
     * Both callbacks default to no-ops.
     */
    fun load(onLoad: () -> Unit = {}, onFail: () -> Unit = {})

    /**
     * Bodies of the default callbacks (show's onClick, load's onLoad and onFail), handed out by
     * app.setup.SingletonFactory.
     */
    object DefaultImpls {
        @JvmStatic
        fun provideDefaultMediumRectangle() {}

        @JvmStatic
        fun provideDefaultOnLoadedMediumRectangle() {}

        @JvmStatic
        fun provideDefaultOnFailedMediumRectangle() {}
    }
}
