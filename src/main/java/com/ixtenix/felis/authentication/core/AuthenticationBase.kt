package com.ixtenix.felis.authentication.core

import android.app.Activity

/**
 * What a store's sign-in plugin supplies to [AuthenticationCore]: the store SDK's initialization,
 * its silent sign in and sign out, and the sign in started once the user confirms the sign-in
 * screen. AuthenticationCore runs the shared flow (waiting, retries, listeners, error dialog)
 * around them.
 */
abstract class AuthenticationBase {

    /**
     * Initializes the store SDK; throws [com.ixtenix.felis.authentication.AuthenticationException]
     * with type INIT when it can't be used.
     */
    abstract suspend fun initialize(activity: Activity)

    /** Signs in without UI; false when that is not possible right now. */
    abstract fun silentSignIn(activity: Activity): Boolean

    /** Signs out of the store; [onSignedOut] runs once the store has done so. */
    abstract fun signOutInternal(activity: Activity, onSignedOut: () -> Unit)

    /** Starts the store's sign in after the user confirmed the sign-in screen. */
    abstract fun onDialogConfirmed(activity: Activity)

    /** Whether the store requires the player to sign in before playing; stores that do override this. */
    open fun isMandatory(): Boolean = false
}
