package b4

/** The sign-in result, under the name the starting flow imports. */
typealias AuthenticationInfo = auth.AuthenticationInfo
