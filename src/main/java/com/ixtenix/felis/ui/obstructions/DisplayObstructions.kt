package com.ixtenix.felis.ui.obstructions

import app.config.ObstructionArea
import com.ixtenix.felis.ui.orientation.Orientation

/**
 * The display obstructions of one activity: the areas that cutouts and similar features cover,
 * and the safe area left for content.
 */
interface DisplayObstructions {

    /**
     * Measures the obstructions for [orientation]; an empty list when no source knows of any.
     */
    suspend fun getDisplayObstructionsInfo(orientation: Orientation): DisplayObstructionsInfo

    /**
     * [obstructions] in the frame of [orientation]; [safeArea] are the insets (left, top, right,
     * bottom) that keep content clear of the system bars and cutouts.
     */
    data class DisplayObstructionsInfo(
        val orientation: Orientation,
        val obstructions: List<ObstructionArea>,
        val safeArea: ObstructionsView.Insets,
    )
}
