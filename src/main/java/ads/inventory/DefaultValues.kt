/*
 * Exposes DEFAULT_VALUE, computed once as zero when the companion initializes.
 */
package ads.inventory

internal interface DefaultValues {
  companion object {
    @JvmField
    public val DEFAULT_VALUE: Int = defaultValue()

    private fun defaultValue(): Int = 0
  }
}
