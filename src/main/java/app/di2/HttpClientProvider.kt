/*
 * Builds an OkHttp client with 30-second connect and read timeouts. Calls run on the executor of
 * the injected coroutine dispatcher, and four fixed interceptors come before any custom ones.
 * Dependencies are fetched once into an array and read back by position, so the array order must
 * match the casts.
 */
package app.di2

import com.ixtenix.felis.core.info.EnvironmentInfo
import com.ixtenix.felis.core.networking.CommonQueryParamsProvider
import com.ixtenix.felis.core.networking.interceptor.CommonQueryParamsInterceptor
import com.ixtenix.felis.core.networking.interceptor.DefaultHeadersInterceptor
import com.ixtenix.felis.core.networking.interceptor.EnvironmentInterceptor
import com.ixtenix.felis.core.networking.interceptor.NetworkInterceptor
import com.ixtenix.felis.core.networking.interceptor.ServiceDiscoveryInterceptor
import com.ixtenix.felis.core.networking.servicediscovery.HostnamePriorityListExecutorFactory as ServiceDiscovery
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asExecutor
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import javax.inject.Provider

/**
 * Each get constructs a fresh OkHttpClient() to build from. Two get calls therefore produce two
 * clients with separate connection pools and dispatchers.
 */
class HttpClientProvider(
    val dispatcherProvider: Provider<CoroutineDispatcher>,
    val environmentInfoProvider: Provider<EnvironmentInfo>,
    val serviceDiscoveryProvider: Provider<ServiceDiscovery>,
    val commonQueryParamsProvider: Provider<CommonQueryParamsProvider>,
    val customInterceptorsProvider: Provider<List<NetworkInterceptor>>
) : dagger.internal.Factory<Any> {

    /**
     * Positions are fixed: 0 dispatcher, 1 environment info, 2 service discovery, 3 query params,
     * 4 custom interceptors. Reordering this array without updating the casts fails at runtime.
     */
    override fun get(): Any = arrayOf(
        dispatcherProvider.get(),
        environmentInfoProvider.get(),
        serviceDiscoveryProvider.get(),
        commonQueryParamsProvider.get(),
        customInterceptorsProvider.get() as List<NetworkInterceptor>
    ).run {
        // OkHttp runs application interceptors in the order they are added. A request therefore
        // passes default headers, environment, common query params, service discovery, then the
        // custom list. The injected dispatcher must expose an ExecutorService through asExecutor.
        // Write and call timeouts keep OkHttp's defaults.
        OkHttpClient().newBuilder()
            .connectTimeout(30000, TimeUnit.MILLISECONDS)
            .readTimeout(30000, TimeUnit.MILLISECONDS)
            .dispatcher(
                Dispatcher(
                    (this[0] as CoroutineDispatcher).asExecutor() as ExecutorService
                )
            )
            .addInterceptor(DefaultHeadersInterceptor())
            .addInterceptor(
                EnvironmentInterceptor(
                    environmentInfo = this[1] as EnvironmentInfo
                )
            )
            .addInterceptor(
                CommonQueryParamsInterceptor(
                    commonQueryParamsProvider = this[3] as CommonQueryParamsProvider
                )
            )
            .addInterceptor(
                ServiceDiscoveryInterceptor(
                    serviceDiscovery = this[2] as ServiceDiscovery
                )
            )
            .also { builder ->
                (this[4] as List<NetworkInterceptor>).forEach { interceptor ->
                    builder.addInterceptor(interceptor)
                }
            }
            .build()
    }
}
