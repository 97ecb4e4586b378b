/*
 * Orders Companion items by width times height, with larger areas first, because the second
 * argument's area is compared against the first's.
 */
package ads.media

import vast.Companion
import java.util.Comparator

class ResolutionComparator<T> : Comparator<Any?>
{
    override fun compare(o: Any?, t1: Any?): Int
    {
        val companion = t1 as Companion
        return compareValues(companion.getWidth() * companion.getHeight(),
                                                (o as Companion).getWidth() * o.getHeight())
    }
}
