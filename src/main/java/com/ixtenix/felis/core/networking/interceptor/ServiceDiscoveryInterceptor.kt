package com.ixtenix.felis.core.networking.interceptor

import com.ixtenix.felis.core.networking.servicediscovery.HostnamePriorityListExecutorFactory
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Requests made against the Retrofit placeholder base (https://localhost/, see
 * app.di2.RetrofitFactory) go to the backend host that service discovery names first. A request
 * with an address of its own, or no host named, passes unchanged.
 */
class ServiceDiscoveryInterceptor(
    private val serviceDiscovery: HostnamePriorityListExecutorFactory,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url
        if (url.host != PLACEHOLDER_HOST || url.scheme != "https" || url.port != 443) {
            return chain.proceed(request)
        }
        val base = serviceDiscovery.create().toHttpUrlOrNull() ?: return chain.proceed(request)
        val target = url.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build()
        return chain.proceed(request.newBuilder().url(target).build())
    }

    private companion object {
        const val PLACEHOLDER_HOST = "localhost"
    }
}
