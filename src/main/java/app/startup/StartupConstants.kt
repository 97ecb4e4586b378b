/*
 * Exposes the startup counter's start value, 0, as a static field.
 */
package app.startup

object StartupConstants {

    @JvmField
    val ZERO = StartupCounter.START
}
