/*
 * Opens internal gallery URLs in a WebView screen through navigation, tracks the visit as a
 * session and sets the session scene to VideoGallery while the screen is shown. open registers
 * this object as a result listener, navigates, starts the session and saves the old scene. The
 * result for its request code reverses all three.
 */
package com.ixtenix.felis.videogallery.core.impl

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.ixtenix.felis.core.session.Session
import com.ixtenix.felis.navigation.Navigation
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker
import navigation.getNavigation
import navigation2.Destination

internal class WebViewGallery(
    private val activity: FragmentActivity,
    private val tracker: VideoGalleryTracker,
    private val session: Session
) : VideoGallery, Navigation.ActivityResultListener {

    private var previousScene: Session.Scene? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Bundle?): Boolean {
        return when (requestCode) {
            REQUEST_CODE_WEB_VIEW_GALLERY -> {
                tracker.endSession()
                // Throws if previousScene was never saved, meaning a result arrived on this
                // instance without an earlier open.
                session.scene = requireNotNull(previousScene)
                activity.getNavigation().removeResultListener(this)
                true
            }
            else -> false
        }
    }

    override fun isSupported(url: String): Boolean {
        return isDestinationReachable(Destination.WebViewVideoGallery(url), activity)
    }

    override fun open(url: String, source: String?, onExit: (String?) -> Unit) {
        activity.getNavigation().run {
            observeResults(activity, this@WebViewGallery)
            navigateToDestination(
                Destination.WebViewVideoGallery(url),
                REQUEST_CODE_WEB_VIEW_GALLERY
            )
        }

        tracker.startSession(source, VideoGalleryTracker.Type.WebView, url)
        // The scene is saved before it is overwritten so the result handler can restore it.
        previousScene = session.scene
        session.scene = Session.Scene.VideoGallery
    }

    companion object {
        private const val REQUEST_CODE_WEB_VIEW_GALLERY = 1515
    }
}
