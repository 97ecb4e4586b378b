/*
 * Holds an integer constant of zero; initializing it also initializes DefaultValues.
 */
package ads.inventory

internal object Constants {
  @JvmField
  val value: Int = 0

  init {
    @Suppress("UNUSED_VARIABLE")
    val defaultValue = DefaultValues.DEFAULT_VALUE
  }
}
