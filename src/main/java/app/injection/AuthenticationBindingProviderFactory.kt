/*
 * Combines the activity, the engine messenger and the authentication into a binding.
 */
package app.injection

import androidx.fragment.app.FragmentActivity
import com.ixtenix.engine.authentication.AuthenticationBinding
import com.ixtenix.engine.authentication.AuthenticationBindingImpl
import com.ixtenix.engine.messaging.EngineMessenger
import com.ixtenix.felis.authentication.Authentication
import dagger.internal.Factory
import javax.inject.Provider

/**
 * The engine's authentication binding for the activity.
 */
class AuthenticationBindingProviderFactory(
    private val activity: Provider<FragmentActivity>,
    private val messenger: Provider<EngineMessenger>,
    private val authentication: Provider<Authentication>,
) : Factory<AuthenticationBinding> {
    /**
     * Every get builds a new binding and resolves all three providers at that moment, so each call
     * yields a distinct object tied to the current activity.
     */
    override fun get(): AuthenticationBinding =
        AuthenticationBindingImpl(activity.get(), messenger.get(), authentication.get())
}
