package app.signin

/**
 * A finished sign in, as Authentication.SignInListener is told of it: the signed-in player's id
 * in the store and display name (null when the store gives none).
 */
data class SignInResult(
    val playerId: String,
    val displayName: String?
)
