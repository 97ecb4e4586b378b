/*
 * Screen width and height in pixels, layout size class and density.
 */
package com.ixtenix.felis.core.info

data class ScreenProperties(
    val width: Int,
    val height: Int,
    val size: Int,
    val dpi: Int
)
