/*
 * Wraps another GamesService and forwards each call only while authentication reports a signed-in
 * user. load and isAvailable are forwarded without the check. When signed out, the two loading
 * methods answer through listener.onUnauthorized, while the write methods (steps, unlock,
 * increment, score) are dropped.
 */
package app.games

import android.app.Activity
import com.ixtenix.felis.authentication.Authentication

/**
 * Simple decorator for authorization.
 */
class AuthorizedGames(
    val authentication: Authentication,
    val delegate: GamesService,
) : GamesService {

    override fun load(arg: Activity) {
        delegate.load(arg)
    }

    override fun loadAchievements(listener: GamesService.Callback) {
        if (authentication.isSignedIn()) {
            delegate.loadAchievements(listener)
        } else {
            // The listener gets onUnauthorized instead of a load result, so callers learn why no
            // data arrives.
            listener.onUnauthorized()
        }
    }

    override fun isAvailable(): Boolean = delegate.isAvailable()

    override fun loadScores(leaderboardId: String, listener: GamesService.Callback) {
        if (authentication.isSignedIn()) {
            delegate.loadScores(leaderboardId, listener)
        } else {
            listener.onUnauthorized()
        }
    }

    /**
     * Signed out, the update is discarded with no callback or queuing.
     */
    override fun setAchievementSteps(id: String, steps: Int) {
        if (authentication.isSignedIn()) {
            delegate.setAchievementSteps(id, steps)
        }
    }

    override fun unlockAchievement(id: String) {
        if (authentication.isSignedIn()) {
            delegate.unlockAchievement(id)
        }
    }

    override fun incrementAchievement(id: String, steps: Int) {
        if (authentication.isSignedIn()) {
            delegate.incrementAchievement(id, steps)
        }
    }

    override fun submitScore(leaderboardId: String, score: Long) {
        if (authentication.isSignedIn()) {
            delegate.submitScore(leaderboardId, score)
        }
    }
}
