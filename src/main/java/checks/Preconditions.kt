package checks

/**
 * Argument checks; a failed check throws IllegalArgumentException carrying the given message.
 */
object Preconditions {

    @JvmStatic
    fun checkNotNull(value: Any?, message: String) {
        if (value == null) throw IllegalArgumentException(message)
    }

    @JvmStatic
    fun checkNotNullOrEmpty(value: String?, message: String) {
        if (value.isNullOrEmpty()) throw IllegalArgumentException(message)
    }
}
