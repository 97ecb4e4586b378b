/*
 * Dagger factory that returns the injected ExtendedEnvironmentInfo provider's value unchanged,
 * typed as Any.
 */
package app.di2

import com.ixtenix.felis.core.info.ExtendedEnvironmentInfo
import javax.inject.Provider

class EnvironmentInfoInternalProvider(
    val environmentInfoInternalProvider: Provider<ExtendedEnvironmentInfo>
) : dagger.internal.Factory<Any> {

    override fun get(): Any = environmentInfoInternalProvider.get()
}
