/*
 * Opens gallery URLs in the in-app player screens through the app's navigation and handles the
 * result when they close. URLs with the cinema or iap prefix are parsed from their path segments
 * into a single cinema or iap destination. Any other URL becomes a stack of showcase, playlist and
 * player screens or a deep link, and only this path starts a tracker session and switches the
 * session scene. open stores onExit and registers this object as a result listener;
 * onActivityResult matches the request code, cleans up and unregisters.
 */
package com.ixtenix.felis.videogallery.core.impl

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.core.net.toUri
import androidx.fragment.app.FragmentActivity
import com.ixtenix.felis.core.session.Session
import com.ixtenix.felis.navigation.Navigation
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker
import navigation.getNavigation
import navigation2.Destination

internal class JwPlayerGallery(private val activity: FragmentActivity, private val tracker: VideoGalleryTracker , private val session: Session):
    VideoGallery, Navigation.ActivityResultListener {

    /**
     * Holds the scene from before a gallery open so it can be restored when the result arrives;
     * only the non-cinema path of open sets it.
     */
    private var previousScene: Session.Scene? = null
    /**
     * Invoked only for a cinema or iap result, and cleared after either kind of result.
     */
    private var onExit: ((String?) -> Unit)? = null

    /**
     * The showcase screen must be reachable in every case. The URL must also be a reachable deep
     * link, a four-segment player path, or a cinema or iap URL, whose segment counts are checked
     * only in open.
     */
    override fun isSupported(url: String): Boolean {
        return isDestinationReachable(Destination.JwVideoGalleryShowcase, activity) &&
            (isDestinationReachable(Destination.DeepLink(url), activity) || url.toUri().pathSegments.isPlayerUrl() || isCinemaOrIapUrl(url))
    }

    override fun open(url: String, source: String?, onExit: (String?) -> Unit) {
        this.onExit = onExit
        val uri = url.toUri()
        if (isCinemaOrIapUrl(url)) {
            if (url.startsWith("o7internal://videogallery/jw/cinema")) {
                val pathSegments = uri.pathSegments
                val showcaseId: String
                val open: String
                when (pathSegments.size) {
                    3 -> {
                        showcaseId = pathSegments[2];open = Destination.DEFAULT_VALUE
                    }

                    4 -> {
                        showcaseId = pathSegments[2];open = pathSegments[3]
                    }

                    else -> {
                        throw IllegalStateException("Illegal cinema url path segment size, url='$url'")
                    }
                }
                activity.getNavigation().run {
                    observeResults(activity, this@JwPlayerGallery)
                    navigateToDestinations(
                        listOf(
                            Destination.JwCinema(
                                videoId = showcaseId,
                                playerId = open

                            )
                        ), REQUEST_CODE_CINEMA_OR_IAP
                    )
                }

            } else {

                // Iap paths have five or six segments: jw/iap/v1/p1/s1 gives videoId v1, playerId
                // p1, iapString s1 and sensor portrait. A sixth segment equal to landscape selects
                // sensor landscape, and any other value keeps portrait.
                val pathSegments = uri.pathSegments

                val showcaseId: String
                val playlist: String
                val audio: String
                val playerTheme: Int

                when (pathSegments.size) {
                    5 -> {
                        showcaseId = pathSegments[2]
                        playlist = pathSegments[3]
                        audio = pathSegments[4]
                        playerTheme = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT

                    }

                    6 -> {
                        showcaseId = pathSegments[2]
                        playlist = pathSegments[3]
                        audio = pathSegments[4]
                        playerTheme = if (pathSegments[5] == "landscape") {
                            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                        } else {
                            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                        }
                    }

                    else -> {
                        throw IllegalStateException("Illegal iap url path segment size, url='$url'")
                    }
                }
                activity.getNavigation().run {
                    observeResults(activity, this@JwPlayerGallery)
                    navigateToDestinations(
                        listOf(
                            Destination.JwIap(

                                videoId = showcaseId,
                                playerId = playlist,
                                iapString = audio,
                                orientation = playerTheme
                            )
                        ), REQUEST_CODE_CINEMA_OR_IAP
                    )
                }
            }
        } else {

            val destinations = mutableListOf<Destination>()

            val pathSegments = uri.pathSegments

            // The showcase screen is the first destination unless the URL's last path segment is
            // already showcase.
            if (uri.lastPathSegment != "showcase") {
                destinations.add(Destination.JwVideoGalleryShowcase)
            }

            if (pathSegments.isPlayerUrl()) {
                val playlistId = pathSegments[2]
                destinations.add(Destination.JwVideoGalleryPlaylist(id = playlistId))
                val videoId = pathSegments[3]
                destinations.add(Destination.JwVideoGalleryPlayer(id = videoId))
            } else {
                destinations.add(Destination.DeepLink(url))
            }

            activity.getNavigation().run {
                observeResults(activity, this@JwPlayerGallery)
                navigateToDestinations(destinations, REQUEST_CODE_VIDEO_GALLERY)
            }

            tracker.startSession(source, VideoGalleryTracker.Type.JwPlayer, url)

            // The scene is saved before it is overwritten so onActivityResult can restore it.
            previousScene = session.scene
            session.scene = Session.Scene.VideoGallery
        }
    }

    /**
     * Returns false for any request code other than its own two.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Bundle?): Boolean {
        return when (requestCode) {
            REQUEST_CODE_VIDEO_GALLERY -> {

                // Ends the session, restores the saved scene and drops onExit without calling it.
                // requireNotNull throws if open never saved a scene on this instance.
                tracker.endSession()
                session.scene = requireNotNull(previousScene)
                activity.getNavigation().removeResultListener(this)
                onExit = null
                true
            }
            REQUEST_CODE_CINEMA_OR_IAP -> {
                // Passes the videoFinish string from the result bundle to onExit, or null when the
                // bundle or key is absent.
                onExit?.invoke(data?.getString("videoFinish"))
                activity.getNavigation().removeResultListener(this)
                onExit = null
                true
            }
            else -> false
        }
    }

    private fun isCinemaOrIapUrl(url: String) = url.startsWith(
        "o7internal://videogallery/jw/cinema"
    ) || url.startsWith(
        "o7internal://videogallery/jw/iap"
    )

    /**
     * A player path has exactly four segments with player second.
     */
    private fun List<String>.isPlayerUrl() = size == 4 && get(1) == "player"

    companion object {
        private const val REQUEST_CODE_VIDEO_GALLERY = 1516
        private const val REQUEST_CODE_CINEMA_OR_IAP = 1517
    }
}
