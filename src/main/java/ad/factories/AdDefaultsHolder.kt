/*
 * Mirrors AdDefaults.value, so reading it first initializes AdDefaults and yields 0.
 */
package ad.factories

object AdDefaultsHolder {
    val value: Int = AdDefaults.value
}
