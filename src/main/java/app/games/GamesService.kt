package app.games

import android.app.Activity
import app.loader.Loader

/**
 * Lets you access achievements, leaderboards and submit achievements or points.
 */
interface GamesService : Loader<Activity> {

    /**
     * Loads your achievements
     */
    fun loadAchievements(listener: Callback)

    /**
     * Loads scores from specified leaderboard
     */
    fun loadScores(leaderboardId: String, listener: Callback)

    /**
     * Set specified achievement steps
     */
    fun setAchievementSteps(id: String, steps: Int)

    /**
     * Unlock specified achievement
     */
    fun unlockAchievement(id: String)

    /**
     * Increment achievement with specified increment
     */
    fun incrementAchievement(id: String, steps: Int)

    /**
     * If this service is actually available
     *
     * @return true/false
     */
    fun isAvailable(): Boolean

    /**
     * Submit new score of provided leaderboard
     */
    fun submitScore(leaderboardId: String, score: Long)

    /**
     * Listener for load requests
     */
    interface Callback {

        /**
         * Called when the requested action is not authorized,
         * so action can not be completed
         */
        fun onUnauthorized()
    }
}
