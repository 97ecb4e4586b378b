/*
 * Adapts the app's DI root into the video gallery's dependency set. Config, session and scope are
 * looked up on the component on every access, while the tracker and the factory are lazy
 * singletons per service. The factory depends on the tracker, so first use of either one builds
 * the tracker, which reuses the same scope.
 */
package videogallery

import app.di.AppComponent
import app.di.FelisComponentImpl
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.session.Session
import com.ixtenix.felis.videogallery.core.impl.VideoGalleryFactory
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryAnalyticsTracker
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryRepository
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope

/**
 * The video gallery's component over the app's DI root: config, session and scope come from
 * [component]; the tracker and the gallery factory are built once, on first use.
 */
internal class VideoGalleryService(private val component: AppComponent) : VideoGalleryDependencies {

    override val config: Config
        get() = component.getConfig()

    override val session: Session
        get() = component.getSession()

    override val coroutineScope: CoroutineScope
        get() = component.getApplicationScope()

    override val tracker: VideoGalleryTracker by lazy {
        // The context comes from a cast to the concrete component class, which throws
        // ClassCastException for any other AppComponent once the provider is asked.
        val preferences = SharedPreferencesProvider(Provider { (component as FelisComponentImpl).context }).get()
        VideoGalleryAnalyticsTracker(
            component.getAnalytics(),
            component.getJsonParser(),
            VideoGalleryRepository(preferences, component.getJsonParser()),
            coroutineScope
        )
    }

    override val videoGalleryFactory: VideoGalleryFactory by lazy { VideoGalleryFactory(tracker, session) }
}
