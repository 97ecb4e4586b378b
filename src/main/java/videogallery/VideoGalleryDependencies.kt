/*
 * Lists what the video gallery code needs from outside as read-only properties: config, session,
 * gallery factory, tracker and a kotlinx CoroutineScope imported as y_2.
 */
package videogallery

import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.session.Session
import com.ixtenix.felis.videogallery.core.impl.VideoGalleryFactory
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker

import kotlinx.coroutines.CoroutineScope as y_2

internal interface VideoGalleryDependencies {
    val config: Config
    val videoGalleryFactory: VideoGalleryFactory
    val session: Session
    val tracker: VideoGalleryTracker
    val coroutineScope: y_2
}
