/*
 * Records the latest scene together with a wall-clock stamp; the companion holds the single
 * instance that sceneTracker() returns.
 */
package app.ads.fullscreen

import com.ixtenix.felis.core.session.Session

/**
 * The last full screen scene the TTFTV interstitial recorded and when (epoch ms, 0 before any);
 * its load and show intervals count from that time.
 */
internal class SceneTracker {
    @Volatile
    var scene: Session.Scene? = null
        /**
         * Only updateScene changes it, and that call always restamps the time.
         */
        private set

    /**
     * 0 until the first updateScene call.
     */
    @Volatile
    private var updateTime = 0L

    fun updateScene(scene: Session.Scene) {
        this.scene = scene
        updateTime = System.currentTimeMillis()
    }

    fun lastUpdateTime(): Long = updateTime

    companion object {
        /** One tracker for the process, so the intervals hold across activities. */
        @JvmField
        val shared = SceneTracker()
    }
}

/** The process's scene tracker. */
internal fun sceneTracker(): SceneTracker = SceneTracker.shared
