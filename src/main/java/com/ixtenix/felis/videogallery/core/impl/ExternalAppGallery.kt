/*
 * Sends a URL to an outside app and tracks the visit: open starts a tracker session and launches
 * the URL, and the activity's next onResume, when the user returns, ends the session and
 * unregisters.
 */
package com.ixtenix.felis.videogallery.core.impl

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker
import app.util.AppHelper.Companion.isValidUrl
import app.util.AppHelper.Companion.openUrl

internal class ExternalAppGallery(
    private val activity: FragmentActivity,
    private val tracker: VideoGalleryTracker
): VideoGallery, DefaultLifecycleObserver {
    private var opened: Boolean = false

    override fun isSupported(url: String): Boolean {
        return isValidUrl(url)
    }

    override fun open(url: String, source: String?, onExit: (String?) -> Unit) {
        // The observer is added while opened is still false. A newly added lifecycle observer is
        // replayed the events up to the current state, so that replayed onResume does not end the
        // session too early.
        activity.lifecycle.addObserver(this)
        tracker.startSession(source, VideoGalleryTracker.Type.ExternalApp, url)
        opened = true
        openUrl(url, activity)
    }

    override fun onResume(owner: LifecycleOwner) {
        if (opened) {
            activity.lifecycle.removeObserver(this)
            opened = false
            tracker.endSession()
        }
    }

}
