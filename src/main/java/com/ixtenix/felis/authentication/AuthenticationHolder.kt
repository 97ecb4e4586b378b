/*
 * Forwards each Authentication call to one implementation fetched lazily from SingletonFactory and
 * keeps no state of its own. When the lookup gives null, queries answer false or null, listener
 * registrations and sign-in actions are dropped, and only awaitInitialization throws. Because the
 * lookup result is cached for the process, an implementation that becomes available later is never
 * used. getAuthentication and isSignedInAndReady let callers check the result directly.
 */
package com.ixtenix.felis.authentication

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import app.setup.SingletonFactory

/**
 * The app's authentication entry point. It forwards to the store sign-in implementation
 * registered through ServiceLoader (found and loaded once, on first use); without one sign in is
 * not available: nobody is signed in and initialization fails with the missing-plugin error.
 */
object AuthenticationHolder : Authentication {

    /** Error code of a missing sign-in plugin (see AuthenticationCore.showErrorDialog). */
    private const val ERROR_MISSING_PLUGIN = 1207

    /**
     * Resolved once, on the first call to any member, under lazy's lock; a null result is cached
     * as well, and the nullable cast lets it through.
     */
    private val implementation: Authentication? by lazy { SingletonFactory.authentication() as Authentication? }

    /** The registered implementation, or null when there is none. */
    @JvmStatic
    fun getAuthentication(): Authentication? = implementation

    /** True when an implementation is available and a player is signed in. */
    @JvmStatic
    fun isSignedInAndReady(): Boolean = implementation?.let { it.isAvailable() && it.isSignedIn() } ?: false

    /** The implementation is loaded when it is found, so there is nothing more to load here. */
    override fun load(arg: Context) {
    }

    /**
     * False without an implementation, which also makes isSignedInAndReady false.
     */
    override fun isAvailable(): Boolean = implementation?.isAvailable() ?: false

    override fun setAuthenticationListener(listener: Authentication.Listener) {
        implementation?.setAuthenticationListener(listener)
    }

    /**
     * False without an implementation, so sign in is never reported as required.
     */
    override fun isMandatory(): Boolean = implementation?.isMandatory() ?: false

    override fun isSignedIn(): Boolean = implementation?.isSignedIn() ?: false

    override fun getPlayerId(): String? = implementation?.getPlayerId()

    override fun getPlayerDisplayName(): String? = implementation?.getPlayerDisplayName()

    /**
     * Null when there is no implementation, as for the player id and name above.
     */
    override fun getMinBirthYear(context: Context): Int? = implementation?.getMinBirthYear(context)

    override fun isSignOutSupported(): Boolean = implementation?.isSignOutSupported() ?: false

    override fun isSilentSignInSupported(): Boolean = implementation?.isSilentSignInSupported() ?: false

    @Throws(AuthenticationException::class)
    override suspend fun awaitInitialization(activity: Activity) {
        // The elvis turns a missing implementation into the one exception this holder throws
        // itself: code 1207 with type INIT, the same step a failed store initialization reports.
        val authentication = implementation ?: throw AuthenticationException(
            ERROR_MISSING_PLUGIN, "No authentication implementation available", AuthenticationType.INIT
        )
        authentication.awaitInitialization(activity)
    }

    /**
     * False without an implementation, and signIn and automaticSignIn below then do nothing.
     */
    override fun trySilentSignIn(activity: Activity): Boolean = implementation?.trySilentSignIn(activity) ?: false

    override fun signIn(activity: Activity) {
        implementation?.signIn(activity)
    }

    override fun automaticSignIn(activity: Activity) {
        implementation?.automaticSignIn(activity)
    }

    override fun signOut(activity: Activity) {
        implementation?.signOut(activity)
    }

    /**
     * Registrations are dropped without an implementation, so such a listener is never called; the
     * matching remove calls then change nothing.
     */
    override fun addErrorListener(errorListener: Authentication.ErrorListener) {
        implementation?.addErrorListener(errorListener)
    }

    override fun removeErrorListener(errorListener: Authentication.ErrorListener) {
        implementation?.removeErrorListener(errorListener)
    }

    override fun addErrorListenerWithLifecycle(owner: LifecycleOwner, errorListener: Authentication.ErrorListener) {
        implementation?.addErrorListenerWithLifecycle(owner, errorListener)
    }

    override fun addStateListener(stateListener: Authentication.StateListener) {
        implementation?.addStateListener(stateListener)
    }

    override fun removeStateListener(stateListener: Authentication.StateListener) {
        implementation?.removeStateListener(stateListener)
    }

    override fun addStateListenerWithLifecycle(owner: LifecycleOwner, stateListener: Authentication.StateListener) {
        implementation?.addStateListenerWithLifecycle(owner, stateListener)
    }

    override fun addListener(owner: LifecycleOwner, listener: Authentication.Listener) {
        implementation?.addListener(owner, listener)
    }

    override fun addSignInListener(listener: Authentication.SignInListener) {
        implementation?.addSignInListener(listener)
    }

    override fun removeSignInListener(listener: Authentication.SignInListener) {
        implementation?.removeSignInListener(listener)
    }

    override fun addSignOutListener(listener: Authentication.SignOutListener) {
        implementation?.addSignOutListener(listener)
    }

    override fun removeSignOutListener(listener: Authentication.SignOutListener) {
        implementation?.removeSignOutListener(listener)
    }

    /**
     * Without an implementation no dialog appears and callback is never invoked, so code waiting
     * on it does not continue.
     */
    override fun showErrorDialog(activity: FragmentActivity, type: AuthenticationType, errorCode: Int, callback: () -> Unit) {
        implementation?.showErrorDialog(activity, type, errorCode, callback)
    }
}
