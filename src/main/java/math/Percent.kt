package math

import kotlin.math.roundToInt

/**
 * A percentage rounded to a whole number, e.g. 89.6 gives 90.0.
 */
fun Float.roundPercent(): Float = roundToInt().toFloat()
