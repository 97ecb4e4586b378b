/*
 * AuthenticationHolder uses INIT for its missing-implementation exception.
 */
package com.ixtenix.felis.authentication

/** The step an authentication error came from. */
enum class AuthenticationType {
    INIT,
    MANUAL,
    AUTOMATIC
}
