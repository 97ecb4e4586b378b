package com.ixtenix.felis.billing.mi

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import app.signin.SignInResult
import com.ixtenix.felis.authentication.Authentication
import com.ixtenix.felis.authentication.AuthenticationType

/**
 * The store sign-in the app finds through ServiceLoader (test resources): nobody is signed in
 * until a test calls [signIn] with a player id; sign-in listeners are then told, as the store's
 * sign-in would.
 */
class TestSignIn : Authentication {
    override fun load(arg: Context) {}
    override fun setAuthenticationListener(listener: Authentication.Listener) {}
    override fun isMandatory() = false
    override fun isAvailable() = true
    override fun isSignedIn() = playerId != null
    override fun getPlayerId() = playerId
    override fun getPlayerDisplayName(): String? = null
    override fun getMinBirthYear(context: Context): Int? = null
    override fun isSignOutSupported() = false
    override fun isSilentSignInSupported() = false
    override suspend fun awaitInitialization(activity: Activity) {}
    override fun trySilentSignIn(activity: Activity) = false
    override fun signIn(activity: Activity) {}
    override fun automaticSignIn(activity: Activity) {}
    override fun signOut(activity: Activity) {}
    override fun addErrorListener(errorListener: Authentication.ErrorListener) {}
    override fun removeErrorListener(errorListener: Authentication.ErrorListener) {}
    override fun addErrorListenerWithLifecycle(owner: LifecycleOwner, errorListener: Authentication.ErrorListener) {}
    override fun addStateListener(stateListener: Authentication.StateListener) {}
    override fun removeStateListener(stateListener: Authentication.StateListener) {}
    override fun addStateListenerWithLifecycle(owner: LifecycleOwner, stateListener: Authentication.StateListener) {}
    override fun addListener(owner: LifecycleOwner, listener: Authentication.Listener) {}
    override fun addSignInListener(listener: Authentication.SignInListener) { synchronized(signInListeners) { signInListeners += listener } }
    override fun removeSignInListener(listener: Authentication.SignInListener) { synchronized(signInListeners) { signInListeners -= listener } }
    override fun addSignOutListener(listener: Authentication.SignOutListener) {}
    override fun removeSignOutListener(listener: Authentication.SignOutListener) {}
    override fun showErrorDialog(activity: FragmentActivity, type: AuthenticationType, errorCode: Int, callback: () -> Unit) {}

    companion object {
        @Volatile private var playerId: String? = null
        private val signInListeners = mutableListOf<Authentication.SignInListener>()

        /** Signs [id] in and tells the sign-in listeners. */
        fun signIn(id: String) {
            playerId = id
            synchronized(signInListeners) { signInListeners.toList() }.forEach { it.onSignInSuccess(SignInResult(id, null)) }
        }

        /** A new process: nobody signed in, no listeners. */
        fun reset() {
            playerId = null
            synchronized(signInListeners) { signInListeners.clear() }
        }
    }
}
