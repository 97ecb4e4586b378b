/*
 * Declares achievement and leaderboard calls in pairs, one form taking a String id and one taking
 * an Int. The Int forms that set or add steps also carry a percentage.
 */
package com.ixtenix.engine.gamecenter

/**
 * The engine's game center calls: achievements and leaderboards, by store id or by index.
 */
interface GameCenterBinding {

    fun isAvailable(): Boolean

    fun setAchievementSteps(achId: Int, steps: Int, percentage: Float)

    fun incrementAchievement(achievementId: String, steps: Int)

    fun incrementAchievement(achId: Int, steps: Int, percentage: Float)

    fun unlockAchievement(achievementId: String)

    fun unlockAchievement(achievementId: Int)

    fun openAchievements()

    fun openLeaderboard(gameId: String)

    fun openLeaderboard(gameId: Int)

    fun submitGameScore(gameId: String, score: Long)

    fun submitGameScore(gameId: Int, score: Long)
}
