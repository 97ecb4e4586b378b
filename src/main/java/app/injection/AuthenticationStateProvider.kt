/*
 * Stateless factory that hands out the AuthenticationHolder object itself, so every get returns
 * that same single object; InstanceHolder keeps one shared factory.
 */
package app.injection

import com.ixtenix.felis.authentication.Authentication
import com.ixtenix.felis.authentication.AuthenticationHolder
import dagger.internal.Factory

/**
 * The app's authentication (the registered sign-in implementation behind [AuthenticationHolder]).
 */
class AuthenticationStateProvider : Factory<Authentication> {
    override fun get(): Authentication = AuthenticationHolder

    class InstanceHolder private constructor() {
        companion object {
            @JvmField
            val INSTANCE = AuthenticationStateProvider()
        }
    }
}
