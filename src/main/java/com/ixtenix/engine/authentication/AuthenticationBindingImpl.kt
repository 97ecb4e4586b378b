/*
 * Forwards sign-in and sign-out to the app's authentication and turns its listener callbacks into
 * NativeInterface messages. Both listeners are registered in the constructor, before any call can
 * be made, so an instance starts reporting as soon as it is built. signIn and signOut only pass
 * the activity on.
 */
package com.ixtenix.engine.authentication

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import auth.AuthenticationInfo
import com.ixtenix.engine.messaging.EngineMessenger
import com.ixtenix.felis.authentication.Authentication
import com.ixtenix.felis.authentication.AuthenticationException

/**
 * The engine's authentication binding for one activity: the activity sign-in runs on, the
 * messenger that reports back to the engine and the app's authentication. Each sign in ends in
 * _OnSignInResult ("true" or "false"), each sign out in _OnSignOut, while the activity lives.
 */
class AuthenticationBindingImpl(
    val activity: FragmentActivity,
    val messenger: EngineMessenger,
    val authentication: Authentication,
) : AuthenticationBinding {

    init {
        authentication.addListener(activity, object : Authentication.Listener {
            override fun onSuccess(info: AuthenticationInfo) {
                messenger.sendMessage("NativeInterface", "_OnSignInResult", "true")
            }

            override fun onFailure(e: AuthenticationException) {
                messenger.sendMessage("NativeInterface", "_OnSignInResult", "false")
            }
        })
        // Held in a local so that onDestroy removes this same instance rather than a fresh lambda.
        val signOutListener = Authentication.SignOutListener { messenger.sendMessage("NativeInterface", "_OnSignOut", "") }
        authentication.addSignOutListener(signOutListener)
        // Removing on destroy keeps later sign-outs from sending messages for a destroyed
        // activity.
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                authentication.removeSignOutListener(signOutListener)
            }
        })
    }

    override fun signIn() {
        authentication.signIn(activity)
    }

    override fun signOut() {
        authentication.signOut(activity)
    }
}
