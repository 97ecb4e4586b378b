package videogallery

import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.session.Session
import com.ixtenix.felis.videogallery.core.impl.VideoGalleryFactory
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker

import kotlinx.coroutines.CoroutineScope as y_2

/**
 * Each accessor supplies one collaborator; whether repeated calls return the same instance is up
 * to the implementation.
 */
public interface VideoGalleryDependencies {
    fun getConfig(): Config
    fun getVideoGalleryImpl(): VideoGalleryFactory
    fun getSession(): Session
    fun getTracker(): VideoGalleryTracker
    fun getCoroutineScope(): y_2
}
