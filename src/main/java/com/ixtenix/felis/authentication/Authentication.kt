/*
 * Declares the store sign-in contract that AuthenticationHolder forwards to. Initialization is
 * awaited and throws AuthenticationException on failure; then the player signs in silently,
 * automatically or manually, and the id, name and minimum birth year can be read. Outcomes go to
 * several listener kinds, each added and removed separately: the single Listener set by
 * setAuthenticationListener, lifecycle-bound Listeners, SignInListeners, ErrorListeners,
 * StateListeners and SignOutListeners.
 */
package com.ixtenix.felis.authentication

import app.signin.SignInResult
import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import app.loader.Loader
import auth.AuthenticationInfo

/**
 * Store sign-in (player id and name, manual, automatic and silent sign in, sign out). The
 * implementation is registered through ServiceLoader and gets the application context in
 * [load].
 */
interface Authentication : Loader<Context> {

    /** Told about every sign-in error. */
    fun interface ErrorListener {
        /**
         * Gets the code, message and step of the failure together in one AuthenticationException.
         */
        fun invoke(e: AuthenticationException)
    }

    /** Told about sign-in state changes. */
    fun interface StateListener {
        /** The sign-in state changed; read it from the authentication. */
        fun onResult()
    }

    /** Told how each sign in ends: the signed-in player, or the error. */
    interface Listener {
        fun onSuccess(info: AuthenticationInfo)

        fun onFailure(e: AuthenticationException)
    }

    /** Told how each sign in ends, until removed (see addSignInListener). */
    interface SignInListener {
        /**
         * Both callbacks take nullable arguments, so a handler must cope with a missing result or
         * exception.
         */
        fun onSignInSuccess(result: SignInResult?)

        fun onSignInFailure(e: AuthenticationException?)
    }

    /** Told when the player is signed out. */
    fun interface SignOutListener {
        fun onSignOut()
    }

    /** Sets the one listener told about sign-in results (replaces the previous one). */
    fun setAuthenticationListener(listener: Listener)

    /** Whether the store requires the player to sign in before playing. */
    fun isMandatory(): Boolean

    /**
     * AuthenticationHolder.isSignedInAndReady needs both this and isSignedIn to be true.
     */
    fun isAvailable(): Boolean

    fun isSignedIn(): Boolean

    fun getPlayerId(): String?

    fun getPlayerDisplayName(): String?

    fun getMinBirthYear(context: Context): Int?

    fun isSignOutSupported(): Boolean

    fun isSilentSignInSupported(): Boolean

    /**
     * Through AuthenticationHolder, a missing implementation throws here with code 1207 and type
     * INIT, while the other calls quietly answer false or null.
     */
    @Throws(AuthenticationException::class)
    suspend fun awaitInitialization(activity: Activity)

    /**
     * Returns a Boolean at once, unlike signIn and automaticSignIn, which return nothing.
     */
    fun trySilentSignIn(activity: Activity): Boolean

    fun signIn(activity: Activity)

    fun automaticSignIn(activity: Activity)

    fun signOut(activity: Activity)

    fun addErrorListener(errorListener: ErrorListener)

    fun removeErrorListener(errorListener: ErrorListener)

    fun addErrorListenerWithLifecycle(owner: LifecycleOwner, errorListener: ErrorListener)

    fun addStateListener(stateListener: StateListener)

    fun removeStateListener(stateListener: StateListener)

    fun addStateListenerWithLifecycle(owner: LifecycleOwner, stateListener: StateListener)

    /** Adds a listener told how each sign in ends, until [owner] is destroyed (beside the one set by setAuthenticationListener). */
    fun addListener(owner: LifecycleOwner, listener: Listener)

    fun addSignInListener(listener: SignInListener)

    fun removeSignInListener(listener: SignInListener)

    fun addSignOutListener(listener: SignOutListener)

    fun removeSignOutListener(listener: SignOutListener)

    fun showErrorDialog(activity: FragmentActivity, type: AuthenticationType, errorCode: Int, callback: () -> Unit)
}
