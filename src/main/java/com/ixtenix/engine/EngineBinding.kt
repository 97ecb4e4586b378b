/*
 * Implementers write the five abstract calls; the four overlay callbacks have defaults that pause
 * on show and resume on hide. They keep no count, so any hide callback resumes the player.
 */
package com.ixtenix.engine

/**
 * What the native side asks of the activity that hosts the game engine: messages to the engine,
 * pausing and resuming the player, and the overlays (navigation, full-screen ads) that cover it.
 */
interface EngineBinding {

    fun sendMessage(target: String, method: String, message: String)

    fun pausePlayer()

    fun resumePlayer()

    fun showSettingsActivity()

    /**
     * True when the host showed its own ad on quitting; the engine then does not quit by itself.
     */
    fun quitWithCustomAd(): Boolean

    /**
     * A navigation screen now covers the engine: the player is paused until it is hidden again.
     */
    fun onNavigationShown() {
        pausePlayer()
    }

    /**
     * Resumes at once, even if a full-screen ad shown meanwhile still covers the engine.
     */
    fun onNavigationHidden() {
        resumePlayer()
    }

    /**
     * A full-screen ad is about to cover the engine: the player is paused until the ad ends.
     */
    fun onAdShowStarted() {
        pausePlayer()
    }

    fun onAdShowEnded() {
        resumePlayer()
    }
}
