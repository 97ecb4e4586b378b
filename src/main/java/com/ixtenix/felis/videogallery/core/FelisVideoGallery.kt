/*
 * Offers one shared entry point to a video gallery, with each public operation launched as a
 * coroutine on the scope of lazily built dependencies. onEnter and onExit must alternate: entering
 * starts a tracker session and saves the current scene before switching to the gallery scene, and
 * exiting ends tracking and restores the saved scene. open resolves a URL and hands it to a
 * factory-built gallery.
 */
package com.ixtenix.felis.videogallery.core

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withCreated

import listener.VideoGalleryAvailabilityListener
import com.ixtenix.felis.core.session.Session
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker
import com.ixtenix.felis.videogallery.core.impl.VideoGalleryObserver
import unnamed.VideoGalleryEnterSource
import videogallery.VideoGalleryDependencies
import app.setup.SingletonFactory as VideoGallerySingletonFactory

import kotlinx.coroutines.launch

object FelisVideoGallery {

    /**
     * Enforces the enter/exit pairing: a repeated onEnter, or an onExit without one, fails its
     * check inside the launched coroutine.
     */
    private var entered: Boolean = false

    // Scene that was active before the gallery was entered; restored on exit.
    private var previousScene: Session.Scene? = null

    /**
     * Built on first access, so the factory must be ready before any member is used; the cast
     * throws if it returns another type.
     */
    private val component: VideoGalleryDependencies by lazy { VideoGallerySingletonFactory.videoGallery() as VideoGalleryDependencies }

    private val dependencies get() = component

    private val scope get() = dependencies.coroutineScope

    @JvmStatic
    val tracker: VideoGalleryTracker
        get() = dependencies.tracker

    @JvmStatic
    fun addAvailableListener(
        lifecycleOwner: LifecycleOwner,
        activity: FragmentActivity,
        listener: VideoGalleryAvailabilityListener
    ) {
        scope.launch {
            // The observer is registered with lifecycleOwner only once the activity has reached
            // the created state.
            activity.withCreated {
                dependencies.config.liveConfig.observe(
                    lifecycleOwner,
                    VideoGalleryObserver(
                        activity,
                        dependencies.config,
                        listener,
                        dependencies.videoGalleryFactory,
                        scope
                    )
                )
            }
        }
    }

    @JvmStatic
    fun onEnter(source: String) {
        scope.launch {
            check(VideoGalleryEnterSource.isSupported(source)) { "Unsupported video gallery enter source='$source'" }

            check(!entered)
            entered = true

            tracker.startSession(source, VideoGalleryTracker.Type.JwPlayer, "")

            previousScene = dependencies.session.scene
            dependencies.session.scene = Session.Scene.VideoGallery
        }
    }

    @JvmStatic
    fun onExit() {
        scope.launch {
            check(entered)

            tracker.endSession()

            dependencies.session.scene = requireNotNull(previousScene)
            previousScene = null

            entered = false
        }
    }

    @JvmStatic
    fun open(
        activity: FragmentActivity,
        url: String? = null,
        source: String? = null,
        onFail: () -> Unit = {},
        onExit: (url: String?) -> Unit = {}
    ) {
        scope.launch {
            // A null or blank url falls back to the config's upgrade info URL; with neither,
            // onFail runs.
            val resolvedUrl = url.takeIf { !it.isNullOrBlank() }
                ?: dependencies.config.getUpgradeInfo()?.url

            // onFail also runs when the factory returns null for this activity and URL.
            resolvedUrl?.let { galleryUrl ->
                dependencies.videoGalleryFactory.create(activity, galleryUrl)?.open(
                    galleryUrl,
                    source,
                    onExit
                ) ?: onFail()
            } ?: onFail()
        }
    }
}
