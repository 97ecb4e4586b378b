/*
 * Stateless: null, empty and whitespace-only source names are rejected, and any other text is
 * accepted.
 */
package unnamed

/**
 * Checks the source name the engine passes when the video gallery is entered: it names the
 * button or screen the gallery was opened from, so it must be non-blank.
 */
object VideoGalleryEnterSource {

    @JvmStatic
    fun isSupported(source: String?): Boolean = !source.isNullOrBlank()
}
