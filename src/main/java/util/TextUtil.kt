package util

/**
 * Checks on texts such as ids and names.
 */
object TextUtil {

    /** Whether [text] has content: it is not null and not blank. */
    @JvmStatic
    fun isValid(text: String?): Boolean = !text.isNullOrBlank()
}
