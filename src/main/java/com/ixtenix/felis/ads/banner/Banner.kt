package com.ixtenix.felis.ads.banner

import android.view.ViewGroup

// Its own DefaultImpls object below takes the place of the compiler-made one.
@JvmDefaultWithoutCompatibility
public interface Banner {
    public enum class Alignment {
        ALIGN_CHILD_TOP, ALIGN_CHILD_BOTTOM
    }

    public fun align(to: Alignment)
    public fun hide()
    /**
     * onProgress and onShow both default to no-ops. onProgress gets null when the container is gone.
     */
    public fun show(
        group: ViewGroup,
        onProgress: (kotlinx.coroutines.flow.Flow<Pair<Int, Int>>?) -> Unit = {},
        onShow: () -> Unit = {}
    )

    /**
     * Bodies of show's default callbacks (onProgress, onShow), handed out by
     * com.evvavex.core.ComplianceAction and app.setup.SingletonFactory.
     */
    public object DefaultImpls {
        @JvmStatic
        public fun defaultOnProgress(progress: kotlinx.coroutines.flow.Flow<*>?) {}

        @JvmStatic
        public fun provideDefaultOnShownBanner() {}
    }
}
