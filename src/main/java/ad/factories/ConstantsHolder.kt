package ad.factories

object ConstantsHolder {
    @JvmField
    val ZERO: Int = 0

    init {
        // Reads the field, which initializes ConstantZeroA together with this holder
        ConstantZeroA.ZERO
    }
}
