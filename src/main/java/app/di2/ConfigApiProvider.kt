/*
 * Creates the remote config Retrofit service from the Retrofit instance that the injected provider
 * supplies on each get call.
 */
package app.di2

import com.ixtenix.felis.core.config.RemoteConfigApi
import retrofit2.Retrofit
import javax.inject.Provider

class ConfigApiProvider(
    val retrofitProvider: Provider<Retrofit>
) : dagger.internal.Factory<Any> {

    override fun get(): Any = retrofitProvider.get().let { it.create(RemoteConfigApi::class.java) }
}
