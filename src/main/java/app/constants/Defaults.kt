/*
 * Exposes the default value as an alias of the Flags constant.
 */
package app.constants

object Defaults {
    const val DEFAULT_VALUE = Flags.VALUE
}
