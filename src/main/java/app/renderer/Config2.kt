/*
 * Exposes Defaults.START as a compile-time constant, so VALUE is 0.
 */
package app.renderer

object Config2 {
    const val VALUE = Defaults.START
}
