package com.ixtenix.felis.videogallery.core.impl

import androidx.fragment.app.FragmentActivity
import navigation.getNavigation
import navigation2.Destination

/**
 * One kind of video gallery. VideoGalleryFactory picks the implementation from the url.
 */
interface VideoGallery {
    /**
     * Returns true if this implementation can handle given video gallery url
     */
    fun isSupported(url: String): Boolean

    /**
     * Opens given video gallery url.
     *
     * @param url of video gallery
     * @param source name from which video gallery was opened
     * @param onExit callback that may be invoked with the finished video when the video gallery is closed
     */
    fun open(url: String, source: String? = null, onExit: (String?) -> Unit = {})

    /**
     * Shared by implementations to check that the activity's navigation can reach a destination.
     */
    fun isDestinationReachable(destination: Destination, activity: FragmentActivity): Boolean =
        activity.getNavigation().canNavigateTo(destination)
}
