/*
 * Holds an optional gallery URL; it prints itself as VideoGallery.
 */
package app.config

data class VideoGallery2(val url: String?) {
    override fun toString() = "VideoGallery(url=$url)"
}
