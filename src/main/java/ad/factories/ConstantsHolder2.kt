/*
 * Re-exports ConstantZeroC.ZERO as VALUE, so VALUE is the compile-time constant 0.
 */
package ad.factories

object ConstantsHolder2 {
    const val VALUE = ConstantZeroC.ZERO

}
