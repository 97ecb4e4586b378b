/*
 * The two orientations that obstructions are measured for.
 */
package com.ixtenix.felis.ui.orientation

/**
 * The orientation an activity is shown in, for which display obstructions are measured.
 */
enum class Orientation {
    PORTRAIT,
    LANDSCAPE
}
