package app.config

/**
 * Nothing here requires left <= right or top <= bottom. [scaleWithDensityScale] tells whether the
 * coordinates are still to be scaled by the screen's density scale; the areas the device and
 * cutout providers measure are already scaled and say false.
 */
data class ObstructionArea(
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int,
    val transparent: Boolean = false,
    val scaleWithDensityScale: Boolean = true
) {
    /** The form the obstruction providers build: corners (x0, y0) and (x1, y1), not transparent. */
    constructor(x0: Int, y0: Int, x1: Int, y1: Int, scaleWithDensityScale: Boolean) :
        this(x0, y0, x1, y1, false, scaleWithDensityScale)

    /**
     * transparent prints as isTransparent.
     */
    override fun toString() =
        "ObstructionArea(left=$left, top=$top, right=$right, bottom=$bottom, isTransparent=$transparent)"
}
