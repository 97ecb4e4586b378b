/*
 * Holds the orientation and device size used for rendering, and checks parsed VAST data before it
 * is shown. A media config is playable only if it has a click-through and a media file with a URL,
 * a nonzero width and height, and a type other than JavaScript. A companion is valid when it has
 * an HTML or static resource.
 */
package ads.media

import com.ixtenix.inventory.renderer.legacy.plugins.impl.mraid.constants.Orientation
import logging.LoggerHolder
import vast.Companion
import kotlin.math.abs

class RendererConfig(
        val orientation: Orientation,
        val deviceWidth: Int = 0,
        val deviceHeight: Int = 0)
{
    // Item whose size is nearest to target; on a tie the earlier item wins.
    fun <T> List<T>?.findClosest(
            sizeOf: (T) -> Int,
            target: Int): T? = this?.let { items -> items.reduceOrNull { resultItem, currentItem ->
        if (abs(sizeOf(resultItem) - target) <= abs(sizeOf(currentItem) - target)) resultItem else currentItem
    } }

    fun hasPlayableMedia(
            config: VastMediaConfig?): Boolean
    {
        // A null config is never playable.
        config ?: return false

        // Missing impressions or tracking events are not treated as fatal.
        if(config.impressionUrls.isEmpty())
        {
            LoggerHolder.logger
        }

        if(config.trackingEventMap.isEmpty())
        {
            LoggerHolder.logger
        }

        val mediaFile = config.mediaFile
        // Sizes are compared as strings, and a missing size defaults to "0", so width null or "0"
        // fails while "320" passes.
        return config.mediaClickThrough != null && mediaFile != null && (mediaFile.height ?: "0") != "0"
               && (mediaFile.width ?: "0") != "0" && mediaFile.type != "application/javascript"
               && mediaFile.mediaUrl != null
    }

    fun validateSource(
            companion: Companion?): Boolean
    {
        // A null companion also lands here, since both safe calls yield null, and it returns
        // false.
        if(companion?.htmlResource.isNullOrEmpty() && companion?.staticResource.isNullOrEmpty())
        {
            LoggerHolder.logger
            return false
        }

        // A missing click-through does not invalidate the companion.
        if(companion?.companionClickThrough.isNullOrEmpty())
        {
            LoggerHolder.logger
        }

        return true
    }
}
