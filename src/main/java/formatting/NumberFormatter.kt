package formatting

import java.math.BigDecimal

/**
 * Number formatting for event data.
 */
object NumberFormatter {

    /**
     * The decimal in plain notation, never scientific: 1.0E-5 gives "0.00001".
     */
    @JvmStatic
    fun formatDecimal(value: Double): String = BigDecimal(value.toString()).toPlainString()
}
