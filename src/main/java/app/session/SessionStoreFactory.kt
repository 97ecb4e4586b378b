/*
 * Dagger factory that creates a new user state binding on every get(), around whatever user state
 * the provider returns at that moment.
 */
package app.session

import com.ixtenix.engine.userstate.UserStateBinding
import com.ixtenix.engine.userstate.UserStateBindingImpl
import com.ixtenix.felis.userstate.UserState
import dagger.internal.Factory
import javax.inject.Provider

/**
 * Gives the engine's user state binding over the activity's user state; each get() binds a
 * fresh user state from [userStateProvider].
 */
class SessionStoreFactory(
    private val userStateProvider: Provider<out UserState>
) : Factory<UserStateBinding> {

    override fun get(): UserStateBinding = UserStateBindingImpl(userStateProvider.get())
}
