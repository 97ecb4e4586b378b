/*
 * Holds a single check that rejects a null or empty string argument by throwing.
 */
package base

/**
 * Argument checks of the Open Measurement helpers.
 */
object Checks {

    /** Throws IllegalArgumentException with [message] when [value] is null or empty. */
    @JvmStatic
    fun requireNotEmpty(value: String?, message: String) {
        require(!value.isNullOrEmpty()) { message }
    }
}
