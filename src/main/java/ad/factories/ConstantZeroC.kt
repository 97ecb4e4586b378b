/*
 * Exposes a compile-time constant ZERO, equal to 0, read by ConstantsHolder2.
 */
package ad.factories

interface ConstantZeroC {
    companion object {
        const val ZERO = 0
    }
}
