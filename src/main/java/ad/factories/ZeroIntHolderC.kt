/*
 * Holds one Int, zero, exposed to Java as a static field.
 */
package ad.factories

interface ZeroIntHolderC {
    companion object {
        @JvmField
        val zeroValue: Int = 0
    }
}
