package ad.factories

object SelectionDefaults {

    /**
     * Fixed at zero; no code here ever changes it.
     */
    @JvmField
    val defaultIndex: Int = 0

    init {
        // Reading the holder makes its static initialisation run together with this one.
        @Suppress("UNUSED_VARIABLE")
        val holderValue = ZeroIntHolder.zeroValue
    }
}
