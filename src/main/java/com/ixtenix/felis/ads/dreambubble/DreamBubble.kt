/*
 * Contract for loading a bubble ad, showing it inside a given container, and hiding it, each with
 * optional callbacks.
 */
package com.ixtenix.felis.ads.dreambubble

import android.view.ViewGroup

interface DreamBubble {
    fun show(
        container: ViewGroup,
        onShow: () -> Unit = {},
        onShowFail: () -> Unit = {},
    )

    fun load(
        onLoad: () -> Unit = {},
        onFail: () -> Unit = {},
    )

    fun hide()
}
