/*
 * Implementers get a single Boolean each time availability is reported.
 */
package listener

/**
 * Hears whether the video gallery can be opened (an upgrade url is configured and a gallery
 * supports it), first when it is checked and then on each change.
 */
interface VideoGalleryAvailabilityListener {
    fun onAvailabilityChanged(available: Boolean)
}
