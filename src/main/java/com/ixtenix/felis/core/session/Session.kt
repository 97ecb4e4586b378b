package com.ixtenix.felis.core.session

import androidx.annotation.Keep

interface Session {
    /**
     * Keeps the constant names intact through code shrinking.
     */
    @Keep
    enum class Scene(val isThirdParty: Boolean) {
        /**
         * For true scenes, SessionHelper.resumeTracking also calls resumeFromThirdParty.
         */
        RewardedVideo(true),
        Interstitial(true),
        Gameplay(false),
        VideoGallery(false),
        CrossPromo(false),
        CrossPromoDsp(true),
        SplashAd(true),
    }

    fun addListener(listener: SessionListener)

    fun removeListener(listener: SessionListener)

    fun fireEvent()

    fun startTracking()

    fun stopTracking()

    fun resumeFromThirdParty()

    val id: Long

    fun isStarted(): Boolean

    var scene: Scene?

    val duration: Long

    fun isPaused(): Boolean

    /** Whether the player is in the game itself: the current scene is [Scene.Gameplay]. */
    fun isInGame(): Boolean = scene == Scene.Gameplay

    /**
     * Told when a new session begins. Listeners implement it under either name: the session
     * calls [onEvent], which by default goes on to [onNewSession].
     */
    interface SessionListener {
        fun onEvent() = onNewSession()

        fun onNewSession() {}
    }
}
