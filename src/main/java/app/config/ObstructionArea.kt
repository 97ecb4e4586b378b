package app.config

/**
 * Nothing here requires left <= right or top <= bottom.
 */
data class ObstructionArea(
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int,
    val transparent: Boolean
) {
    /**
     * transparent prints as isTransparent.
     */
    override fun toString() =
        "ObstructionArea(left=$left, top=$top, right=$right, bottom=$bottom, isTransparent=$transparent)"
}
