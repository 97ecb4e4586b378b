/*
 * Exposes a single integer, 0, computed by begin() while the object initializes.
 */
package ad.factories

object AdDefaults {
    val value = begin()

    fun begin(): Int = 0
}
