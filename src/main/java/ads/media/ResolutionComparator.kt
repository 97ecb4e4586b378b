package ads.media

import app.CommonUtils
import vast.Companion
import java.util.Comparator

/**
 * Casts throw ClassCastException for non-Companion items; t1's area is passed first, reversing
 * order.
 */
class ResolutionComparator<T> : Comparator<Any?>
{
    override fun compare(o: Any?, t1: Any?): Int
    {
        val companion = t1 as Companion
        return CommonUtils.compareNullable(companion.width * companion.height,
                                                (o as Companion).width * o.height)
    }
}
