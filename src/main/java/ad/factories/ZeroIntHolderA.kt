/*
 * Holds one Int, zero, exposed to Java as a static field.
 */
package ad.factories

interface ZeroIntHolderA {
    companion object {
        @JvmField
        val zeroValue: Int = 0
    }
}
