/*
 * Bridges the engine's game-service requests to an optional GamesService. Every call runs on
 * activityScope, and an error-reporting breadcrumb is recorded before each service call. Integer
 * ids from the engine are mapped to string ids through two tables read from string-array resources
 * at construction, and an unknown integer hits DebugAssert.fail instead of reaching the service.
 * Opening achievements or a leaderboard while signed out stores the request in one of three
 * pending fields and starts sign-in. The listener registered in init replays a stored request on
 * success and clears all of them on failure.
 */
package com.ixtenix.engine.gamecenter

import auth.AuthenticationInfo
import android.util.SparseArray
import androidx.fragment.app.FragmentActivity
import com.ixtenix.engine.messaging.EngineMessenger
import com.ixtenix.felis.authentication.Authentication
import com.ixtenix.felis.authentication.AuthenticationException
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import debug.DebugAssert
import app.games.GamesService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class FelisGameCenterBinding(
    private val activity: FragmentActivity,
    private val activityScope: CoroutineScope,
    private val messenger: EngineMessenger,
    private val authentication: Authentication,
    private val gameCenter: GamesService?
) : GameCenterBinding {
    private val logTag = "FelisGameCenterBinding"
    /**
     * Built during construction from the activity's resources, so a malformed resource entry makes
     * the constructor throw.
     */
    private var achievementIds =
        loadIds(com.ixtenix.hankislands.mi.R.array.achievements)
    private var leaderboardIds =
        loadIds(com.ixtenix.hankislands.mi.R.array.leaderboard)

    // Requests made while signed out, replayed once sign-in succeeds
    private var pendingAchievementsOpen = false
    /**
     * The value -1 means nothing is pending, so a request for integer id -1 is never replayed.
     */
    private var pendingLeaderboard = -1
    /**
     * An empty string means nothing is pending.
     */
    private var pendingGameId = ""
    /**
     * Shared by every loadAchievements and loadScores call, so any unauthorized result reaches the
     * engine as the same cancellation message with an empty payload.
     */
    private val cancelListener = object : GamesService.Callback {
        override fun onUnauthorized() {
            messenger.sendMessage("NativeInterface", "_NativeDialogCancelled", "")
        }
    }

    init {
        authentication.addListener(activity, object : Authentication.Listener {
            // Clears all three pending requests so a later successful sign-in does not replay a
            // request the user already abandoned.
            override fun onFailure(e: AuthenticationException) {
                pendingAchievementsOpen = false
                pendingGameId = ""
                pendingLeaderboard = -1
            }

            // Replays one pending request per success, checking achievements first, then the
            // integer leaderboard, then the string leaderboard. For example, if both
            // pendingAchievementsOpen and pendingGameId "x" are set, this success opens
            // achievements and "x" waits for the next success.
            override fun onSuccess(info: AuthenticationInfo) {
                if (pendingAchievementsOpen) {
                    activityScope.launch {
                        // Sign-in is checked again inside the coroutine. If it is no longer signed
                        // in, the request is stored again and another sign-in starts.
                        if (authentication.isSignedIn()) {
                            FelisErrorReporting.reportBreadcrumb(logTag, "openAchievements")
                            gameCenter?.loadAchievements(cancelListener)
                        } else {
                            pendingAchievementsOpen = true
                            authentication.signIn(activity)
                        }
                    }
                    // Cleared right after launching so this stored request is consumed once.
                    pendingAchievementsOpen = false
                } else if (pendingLeaderboard != -1) {
                    // Copied to a local so the coroutine keeps this id after the field is reset
                    // below.
                    val gameId = pendingLeaderboard
                    activityScope.launch {
                        if (authentication.isSignedIn()) {
                            leaderboardIds[gameId]?.also {
                                FelisErrorReporting.reportBreadcrumb(logTag, "openLeaderboard")
                                gameCenter?.loadScores(it, cancelListener)
                            } ?: DebugAssert.fail()
                        } else {
                            pendingLeaderboard = gameId
                            authentication.signIn(activity)
                        }
                    }
                    pendingLeaderboard = -1
                } else if (pendingGameId.isNotEmpty()) {
                    val gameId = pendingGameId
                    activityScope.launch {
                        if (authentication.isSignedIn()) {
                            FelisErrorReporting.reportBreadcrumb(logTag, "openLeaderboard")
                            gameCenter?.loadScores(gameId, cancelListener)
                        } else {
                            pendingGameId = gameId
                            authentication.signIn(activity)
                        }
                    }
                    pendingGameId = ""
                }
            }
        })
    }

    override fun isAvailable(): Boolean {
        // Returns false when no GamesService was supplied.
        return gameCenter?.isAvailable() == true
    }

    /**
     * achId is looked up in achievementIds; an id missing from the table fails the debug assertion
     * and sends nothing.
     */
    override fun setAchievementSteps(achId: Int, steps: Int, percentage: Float) {
        activityScope.launch {
            achievementIds[achId]?.also {
                FelisErrorReporting.reportBreadcrumb(logTag, "setAchievementSteps")
                gameCenter?.setAchievementSteps(it, steps)
            } ?: DebugAssert.fail()
        }
    }

    /**
     * The string overloads pass the id straight through, with no table lookup and no sign-in
     * check.
     */
    override fun incrementAchievement(achievementId: String, steps: Int) {
        activityScope.launch {
            FelisErrorReporting.reportBreadcrumb(logTag, "incrementAchievement")
            gameCenter?.incrementAchievement(achievementId, steps)
        }
    }

    override fun incrementAchievement(achId: Int, steps: Int, percentage: Float) {
        activityScope.launch {
            achievementIds[achId]?.also {
                FelisErrorReporting.reportBreadcrumb(logTag, "incrementAchievement")
                gameCenter?.incrementAchievement(it, steps)
            } ?: DebugAssert.fail()
        }
    }

    /**
     * When signed out, nothing opens now; the request is stored and replayed by the init listener
     * after sign-in succeeds.
     */
    override fun openAchievements() {
        activityScope.launch {
            if (authentication.isSignedIn()) {
                FelisErrorReporting.reportBreadcrumb(logTag, "openAchievements")
                gameCenter?.loadAchievements(cancelListener)
            } else {
                pendingAchievementsOpen = true
                authentication.signIn(activity)
            }
        }
    }

    override fun openLeaderboard(gameId: String) {
        activityScope.launch {
            if (authentication.isSignedIn()) {
                FelisErrorReporting.reportBreadcrumb(logTag, "openLeaderboard")
                gameCenter?.loadScores(gameId, cancelListener)
            } else {
                pendingGameId = gameId
                authentication.signIn(activity)
            }
        }
    }

    /**
     * For example, id 3 with no entry in leaderboardIds fails the debug assertion and opens
     * nothing. While signed out, 3 is stored in pendingLeaderboard instead.
     */
    override fun openLeaderboard(gameId: Int) {
        activityScope.launch {
            if (authentication.isSignedIn()) {
                leaderboardIds[gameId]?.also {
                    FelisErrorReporting.reportBreadcrumb(logTag, "openLeaderboard")
                    gameCenter?.loadScores(it, cancelListener)
                } ?: DebugAssert.fail()
            } else {
                pendingLeaderboard = gameId
                authentication.signIn(activity)
            }
        }
    }

    override fun submitGameScore(gameId: String, score: Long) {
        activityScope.launch {
            FelisErrorReporting.reportBreadcrumb(logTag, "submitGameScore")
            gameCenter?.submitScore(gameId, score)
        }
    }

    /**
     * Score submission does not check sign-in; it depends only on the id being in leaderboardIds.
     */
    override fun submitGameScore(gameId: Int, score: Long) {
        activityScope.launch {
            leaderboardIds[gameId]?.also {
                FelisErrorReporting.reportBreadcrumb(logTag, "submitGameScore")
                gameCenter?.submitScore(it, score)
            } ?: DebugAssert.fail()
        }
    }

    override fun unlockAchievement(achievementId: String) {
        activityScope.launch {
            FelisErrorReporting.reportBreadcrumb(logTag, "unlockAchievement")
            gameCenter?.unlockAchievement(achievementId)
        }
    }

    override fun unlockAchievement(achievementId: Int) {
        activityScope.launch {
            achievementIds[achievementId]?.also {
                FelisErrorReporting.reportBreadcrumb(logTag, "unlockAchievement")
                gameCenter?.unlockAchievement(it)
            } ?: DebugAssert.fail()
        }
    }

    // Each entry is "<numeric id> <string id>"
    private fun loadIds(id: Int): SparseArray<String> {
        val ids = SparseArray<String>()
        for (entry in activity.resources.getStringArray(id)) {
            // For example, "5 abc" maps 5 to "abc". An entry with no space throws
            // IndexOutOfBoundsException, and a non-numeric first part throws
            // NumberFormatException. A repeated number keeps the later entry's string.
            val parts = entry.split(" ")
            ids.put(parts[0].toInt(), parts[1])
        }
        return ids
    }
}
