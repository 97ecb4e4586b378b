/*
 * A GamesService that records each write or load as a short string in a static list and keeps
 * every listener it is handed in a second list. Tests use the first list to assert the order of
 * calls and the second to invoke callbacks later. isAvailable always returns true and load does
 * nothing.
 */
package com.ixtenix.engine.gamecenter

import android.app.Activity
import app.games.GamesService

/** A games service that the app finds through ServiceLoader (test resources); it keeps the calls it is handed. */
class RecordingGames : GamesService {
    override fun load(arg: Activity) {}
    /**
     * The listener is kept so a test can call onUnauthorized on it later.
     */
    override fun loadAchievements(listener: GamesService.Callback) { calls += "achievements"; callbacks += listener }
    /**
     * For example, loadScores("island", listener) records "scores island".
     */
    override fun loadScores(leaderboardId: String, listener: GamesService.Callback) { calls += "scores $leaderboardId"; callbacks += listener }
    override fun setAchievementSteps(id: String, steps: Int) { calls += "steps $id $steps" }
    override fun unlockAchievement(id: String) { calls += "unlock $id" }
    override fun incrementAchievement(id: String, steps: Int) { calls += "increment $id $steps" }
    override fun isAvailable(): Boolean = true
    override fun submitScore(leaderboardId: String, score: Long) { calls += "score $leaderboardId $score" }

    /**
     * Static, so the instance the app creates and the test read the same lists; each test must
     * clear them itself.
     */
    companion object {
        /**
         * Synchronized, so calls from other threads can be added while a test reads the list.
         */
        val calls: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())
        val callbacks: MutableList<GamesService.Callback> = java.util.Collections.synchronizedList(mutableListOf())
    }
}
