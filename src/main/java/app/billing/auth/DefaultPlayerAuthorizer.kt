/*
 * Reports a billing connection once a player is signed in. If the holder is already signed in and
 * ready with a non-empty player id, the listener hears connected at once; otherwise a sign-in
 * callback waits, on success swaps itself for a sign-out callback and reports connected, and a
 * later sign-out reports disconnected.
 */
package app.billing.auth

import app.signin.SignInResult
import com.ixtenix.felis.authentication.Authentication
import com.ixtenix.felis.authentication.AuthenticationException
import com.ixtenix.felis.authentication.AuthenticationHolder
import com.ixtenix.felis.billing.core.BillingConnectionListener

class DefaultPlayerAuthorizer : PlayerAuthorizer {

    override fun authorize(listener: BillingConnectionListener) {

        if (AuthenticationHolder.isSignedInAndReady()) {
            val playerId = AuthenticationHolder.getPlayerId()
            if (!playerId.isNullOrEmpty()) {
                listener.onConnected()
                return
            }
        }

        // With no authentication, nothing is registered and the listener is never called.
        AuthenticationHolder.getAuthentication()?.addSignInListener(SignInCallback(listener))
    }

    class SignInCallback(private val listener: BillingConnectionListener) :
        Authentication.SignInListener {

        /**
         * Failure is ignored: this callback stays registered and the billing listener gets no
         * call.
         */
        override fun onSignInFailure(e: AuthenticationException?) {
        }

        override fun onSignInSuccess(result: SignInResult?) {
            AuthenticationHolder.getAuthentication()?.removeSignInListener(this)

            AuthenticationHolder.getAuthentication()?.addSignOutListener(SignOutCallback(listener))

            listener.onConnected()
        }

        class SignOutCallback(private val listener: BillingConnectionListener) :
            Authentication.SignOutListener {

            override fun onSignOut() {
                AuthenticationHolder.getAuthentication()?.removeSignOutListener(this)

                listener.onDisconnected(
                    BillingConnectionListener.ServiceDisconnectedException("User signed out")
                )
            }
        }
    }
}
