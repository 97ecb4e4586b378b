/*
 * Read-only float pair; adview.VideoCreativeMetadataContext shows how each value is derived.
 */
package ads.video

/**
 * What a video ad view tells OM measurement about its creative (see
 * adview.VideoCreativeMetadataContext): the duration in seconds read as [orientation] and the
 * player volume read as [width].
 */
interface CreativeMetadataContext {
    val orientation: Float
    val width: Float
}
