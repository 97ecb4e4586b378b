/*
 * Exposes a compile-time constant ZERO, equal to 0, through the interface's companion object.
 */
package ad.factories

interface ConstantZeroA {
    companion object {
        const val ZERO = 0
    }
}
