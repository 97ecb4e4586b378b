/*
 * Creates the HeartbeatApi Retrofit service from the Retrofit instance that the injected provider
 * supplies on each get call.
 */
package app.di2

import com.ixtenix.felis.core.heartbeat.HeartbeatApi
import retrofit2.Retrofit
import javax.inject.Provider

class HeartbeatApiProvider(
    val retrofitProvider: Provider<Retrofit>
) : dagger.internal.Factory<Any> {

    override fun get(): Any = retrofitProvider.get().let { retrofit ->
        HeartbeatConstants.initialValue.let { Unit }
        retrofit.create(HeartbeatApi::class.java)
    }
}
