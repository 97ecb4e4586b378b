/*
 * Creates the NetworkApi Retrofit service. Objects.requireNonNull throws NullPointerException with
 * Dagger's message if create returned null.
 */
package app.di2

import com.ixtenix.felis.core.networking.NetworkApi
import retrofit2.Retrofit
import java.util.Objects
import javax.inject.Provider

class NetworkApiProvider(
    val retrofitProvider: Provider<Retrofit>
) : dagger.internal.Factory<Any> {

    override fun get(): Any = retrofitProvider.get().create(NetworkApi::class.java)
        .let { Objects.requireNonNull(it, "Cannot return null from a non-@Nullable @Provides method") }
}
