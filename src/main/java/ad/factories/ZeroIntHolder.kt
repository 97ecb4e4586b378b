/*
 * Holds a constant zero as a static field for Java callers.
 */
package ad.factories

interface ZeroIntHolder {
    companion object {
        @JvmField
        val zeroValue: Int = 0
    }
}
