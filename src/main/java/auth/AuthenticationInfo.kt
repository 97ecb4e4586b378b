package auth

/**
 * The result of a successful sign in: the signed-in player's id in the store.
 */
data class AuthenticationInfo(val userId: String)
