/*
 * Carries the parts of a parsed VAST ad used to show and track media: error, impression and
 * click-tracking URLs, the media file, per-event tracking URLs and extension nodes.
 */
package ads.media

import com.ixtenix.inventory.renderer.legacy.plugins.impl.vast.parser.model.TrackingEvent
import org.w3c.dom.Node
import vast.Companion
import vast.Icon
import vast.MediaFile

data class VastMediaConfig(
        val errorUrls: List<String>,
        val impressionUrls: List<String>,
        val icon: Icon? = null,
        val mediaFile: MediaFile?,
        val mediaClickThrough: String?,
        val mediaClickTracking: List<String>,
        val trackingEventMap: Map<TrackingEvent, List<String>>,
        val inlineExtensionsList: List<Node>,
        val version: Double)
{
    /**
     * Parsed from the media file's string width, so "640" gives 640, and null or non-numeric gives
     * 0.
     */
    val width = mediaFile?.width?.toIntOrNull() ?: 0

    val height = mediaFile?.height?.toIntOrNull() ?: 0

    var companion: Companion? = null
}
