/*
 * Offers two argument checks that throw IllegalArgumentException, not NullPointerException, for a
 * missing value.
 */
package checks

/**
 * Argument checks of the OM session set-up: each throws IllegalArgumentException with the given
 * message when the value is missing.
 */
object Preconditions {

    @JvmStatic
    fun checkNotNull(value: Any?, message: String) {
        if (value == null) {
            throw IllegalArgumentException(message)
        }
    }

    @JvmStatic
    fun checkNotNullOrEmpty(value: String?, message: String) {
        // An empty string fails just like null.
        if (value.isNullOrEmpty()) {
            throw IllegalArgumentException(message)
        }
    }
}
