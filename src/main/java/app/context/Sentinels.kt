/*
 * Companion holds one JVM static integer field, set to zero.
 */
package app.context

interface Sentinels {
    companion object {
        @JvmField
        val value: Int = 0
    }
}
