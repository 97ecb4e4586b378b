/*
 * Turns a player's raw duration and volume into the float readings of CreativeMetadataContext.
 */
package adview

import ads.video.CreativeMetadataContext

/**
 * What OM measurement needs of a playing video: [duration] in milliseconds as the player gives it,
 * and the player volume [muted] (0 when muted, 1 otherwise). OM reads the duration in seconds as
 * [orientation] and the volume as [width].
 */
class VideoCreativeMetadataContext(
    val duration: Long,
    val muted: Float,
) : CreativeMetadataContext {
    /**
     * Dividing by the float 1000f keeps fractions: a duration of 15500 ms gives 15.5, where
     * integer division would give 15.
     */
    override val orientation: Float
        get() = duration / 1000f

    override val width: Float
        get() = muted
}
