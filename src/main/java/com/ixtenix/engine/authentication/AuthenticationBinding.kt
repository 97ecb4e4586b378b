/*
 * Declares the engine's two sign-in calls, neither taking arguments nor returning anything.
 */
package com.ixtenix.engine.authentication

/**
 * The engine's sign-in calls.
 */
interface AuthenticationBinding {

    fun signIn()

    fun signOut()
}
