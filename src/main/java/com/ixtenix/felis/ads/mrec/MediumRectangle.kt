package com.ixtenix.felis.ads.mrec

import android.view.ViewGroup

interface MediumRectangle {
    /**
     * onClick defaults to a no-op, so callers may ignore clicks.
     */
    fun show(container: ViewGroup, onClick: () -> Unit = {})

    /**
     * Both callbacks default to no-ops.
     */
    fun load(onLoad: () -> Unit = {}, onFail: () -> Unit = {})
}
