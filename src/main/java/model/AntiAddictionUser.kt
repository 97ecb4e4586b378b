package model

/**
 * The user's anti-addiction data from the remote config: the age group and the Google player id.
 */
data class AntiAddictionUser(
    val ageGroup: String,
    val gapiPlayerId: String
)
