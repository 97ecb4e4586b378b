/*
 * A caller attaches a lifecycle, starts a session with its source, type and url, reports screen
 * changes and video starts, and ends the session; the nested enums hold the values these calls
 * take.
 */
package com.ixtenix.felis.videogallery.core.tracker

import androidx.lifecycle.Lifecycle

/**
 * Tracks a video gallery session: its screens and the videos played in it.
 */
interface VideoGalleryTracker {

    /** Follows the given lifecycle, so a session pauses and resumes with it. */
    fun attach(lifecycle: Lifecycle)

    fun startSession(source: String?, type: Type, url: String?)

    fun endSession()

    fun onScreenChanged(currentScreen: Screen, url: String?)

    fun startVideo(playlistId: String?, source: PlaySource, previousVideoId: String?)

    /** How the gallery is shown. */
    enum class Type {
        JwPlayer,
        WebView,
        ExternalApp
    }

    /** The gallery screen being shown; its name is reported in analytics. */
    enum class Screen {
        /**
         * onScreenChanged takes this enum, so Player is the only screen it can report.
         */
        Player
    }

    /** What started a video. */
    enum class PlaySource {
        PlayButton
    }

    /** Why a video's watching ended. */
    enum class FinishReason {
        Exit,
        SwitchScreen,
        NewVideoStart
    }
}
