// Stand-in for the store's sign-in plugin, which is not part of this tree and is not rebuilt here.
// It plugs into AuthenticationCore the way a store plugin does, and the store never signs anyone in
// by itself: it initialises, finds no remembered player for a silent sign in, and its sign-in screen
// is cancelled by the user. A player is signed in only when a caller reports it through
// AuthenticationCore.handleSignInSuccess, as the store's callback would.
package com.ixtenix.felis.authentication.store

import android.app.Activity
import com.ixtenix.felis.authentication.AuthenticationException
import com.ixtenix.felis.authentication.AuthenticationType
import com.ixtenix.felis.authentication.core.AuthenticationCore

class StoreSignIn : AuthenticationCore() {

    override suspend fun initialize(activity: Activity) {}

    override fun silentSignIn(activity: Activity): Boolean = false

    override fun signOutInternal(activity: Activity, onSignedOut: () -> Unit) = onSignedOut()

    /** The store's sign-in screen comes back cancelled (the store's cancel code, 1201). */
    override fun onDialogConfirmed(activity: Activity) =
        handleSignInError(AuthenticationException(1201, "Sign in cancelled", AuthenticationType.MANUAL))
}
