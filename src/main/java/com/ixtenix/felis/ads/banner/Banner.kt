package com.ixtenix.felis.ads.banner

import android.view.ViewGroup

public interface Banner {
    public enum class Alignment {
        ALIGN_CHILD_TOP, ALIGN_CHILD_BOTTOM
    }

    public fun align(to: Alignment)
    public fun hide()
    /**
     * onProgress and onShow both default to no-ops.
     */
    public fun show(
        group: ViewGroup,
        onProgress: (kotlinx.coroutines.flow.Flow<Pair<Int, Int>>) -> Unit = {},
        onShow: () -> Unit = {}
    )
}
