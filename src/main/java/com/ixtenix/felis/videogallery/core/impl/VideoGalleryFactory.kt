/*
 * Picks a gallery implementation from the URL's form. It returns that gallery only if the gallery
 * reports the URL as supported, and otherwise returns null.
 */
package com.ixtenix.felis.videogallery.core.impl

import androidx.fragment.app.FragmentActivity
import com.ixtenix.felis.core.session.Session
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker
import app.util.AppHelper.Companion.isValidUrl

internal class VideoGalleryFactory(
    private val tracker: VideoGalleryTracker,
    private val session: Session,

    ) {
    fun create(activity: FragmentActivity, url: String): VideoGallery? {
        // Order matters: jw URLs also contain o7internal, so they are tested before the WebView
        // case. Any other valid URL goes to an external app.
        val gallery: VideoGallery? = when {
            url.startsWith("o7internal://videogallery/jw") -> JwPlayerGallery(activity, tracker, session)
            url.contains("o7internal") -> WebViewGallery(activity, tracker, session)
            isValidUrl(url) -> ExternalAppGallery(activity, tracker)
            else -> null
        }
        return if (gallery?.isSupported(url) == true) {
            gallery
        } else {
            null
        }
    }
}
