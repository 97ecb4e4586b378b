/*
 * Orders VastMediaConfig items by pixel area, largest first, because the second argument's area is
 * compared against the first's.
 */
package ads.media

import java.util.Comparator

class MediaSizeComparator<T> : Comparator<Any?>
{
    override fun compare(p0: Any?, p1: Any?): Int
    {
        val config = p1 as VastMediaConfig
        return compareValues(config.width * config.height,
                                                (p0 as VastMediaConfig).width * p0.height)
    }
}
