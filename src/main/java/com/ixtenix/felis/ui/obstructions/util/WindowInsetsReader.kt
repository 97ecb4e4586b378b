package com.ixtenix.felis.ui.obstructions.util

import android.view.WindowInsets
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat

/**
 * Reads the parts of window insets that obstruct content.
 */
object WindowInsetsReader {

    /**
     * The display cutout insets of [windowInsets], in pixels; zero on every edge without a
     * cutout (or before Android 9).
     */
    @JvmStatic
    fun obstructionInsets(windowInsets: WindowInsets): Insets =
        WindowInsetsCompat.toWindowInsetsCompat(windowInsets)
            .getInsets(WindowInsetsCompat.Type.displayCutout())
}
