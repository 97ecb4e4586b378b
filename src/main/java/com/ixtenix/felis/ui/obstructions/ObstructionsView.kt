/*
 * Contract for live window obstruction values, exposed as two StateFlows derived from the same
 * insets.
 */
package com.ixtenix.felis.ui.obstructions

import kotlinx.coroutines.flow.StateFlow

/**
 * The parts of an activity's window that system bars and display cutouts cover, kept up to date
 * while the window is laid out again (rotation, multi-window, bars shown or hidden). Values are in
 * pixels.
 */
interface ObstructionsView {

    /** Insets that keep content clear of the system bars and cutouts on each edge. */
    val obstructions: StateFlow<Insets>

    /** The same window split into bar insets (top, bottom) and cutouts (left, right). */
    val state: StateFlow<State>

    data class Insets(val left: Int, val top: Int, val right: Int, val bottom: Int)

    /**
     * As filled by ObstructionsFactory, top and bottom combine bars and cutout, while left and
     * right are the cutout alone.
     */
    data class State(
        val topInsets: Int,
        val bottomInsets: Int,
        val leftCutout: Int,
        val rightCutout: Int
    )
}
