/*
 * Turns portrait-frame obstruction areas into landscape coordinates; portrait areas pass through
 * untouched.
 */
package com.ixtenix.felis.ui.obstructions.util

import app.config.ObstructionArea
import com.ixtenix.felis.core.util.DisplaySize
import com.ixtenix.felis.ui.orientation.Orientation

/**
 * Maps obstruction areas that are given in the display's portrait frame (the config's and the
 * device table's) into the frame of the orientation they are asked for.
 */
object ObstructionAreaMapper {

    /**
     * Returns [area] unchanged for [Orientation.PORTRAIT]. For [Orientation.LANDSCAPE] the area is
     * turned a quarter turn with the display (the portrait top edge becomes the left edge), using
     * the short side of [displaySize] as the portrait width.
     */
    @JvmStatic
    fun rotateIfNeeded(area: ObstructionArea, orientation: Orientation, displaySize: DisplaySize): ObstructionArea {
        if (orientation != Orientation.LANDSCAPE) {
            return area
        }
        // min picks 1080 whether the size is given as 1080x2400 or 2400x1080. Example: an area
        // with left 400, top 0, right 680 and bottom 80 becomes left 0, top 400, right 80, bottom
        // 680.
        val portraitWidth = minOf(displaySize.width, displaySize.height)
        return area.copy(
            left = area.top,
            top = portraitWidth - area.right,
            right = area.bottom,
            bottom = portraitWidth - area.left,
        )
    }
}
