/*
 * Companion holds one JVM static integer field, set to zero.
 */
package app.defaults

interface Defaults {
    companion object {
        @JvmField
        val value: Int = 0
    }
}
