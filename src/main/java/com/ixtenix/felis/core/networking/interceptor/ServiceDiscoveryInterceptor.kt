/*
 * Rewrites requests aimed at the placeholder base so they go to the host that service discovery
 * currently names first. Discovery is asked again for each request, so a change of host takes
 * effect on the next call.
 */
package com.ixtenix.felis.core.networking.interceptor

import com.ixtenix.felis.core.networking.servicediscovery.HostnamePriorityListExecutorFactory
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the requests made against the Retrofit placeholder base (https://localhost/, as the
 * heartbeat's absolute path is) to the backend host that service discovery names first; other
 * requests, and all of them while no host is named, go out unchanged.
 */
class ServiceDiscoveryInterceptor(
    private val serviceDiscovery: HostnamePriorityListExecutorFactory
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url
        // If the discovered value does not parse as an http or https url, it becomes null and the
        // request is sent unchanged.
        val host = serviceDiscovery.create().toHttpUrlOrNull()
        // All of https, localhost and port 443 must match; a request to localhost on port 8443 is
        // not rewritten.
        if (host == null || url.scheme != "https" || url.host != "localhost" || url.port != 443) {
            return chain.proceed(request)
        }
        // Only scheme, host and port change; the path and query stay, so the placeholder path
        // /v1/hb goes to the discovered host with the same path.
        val target = url.newBuilder().scheme(host.scheme).host(host.host).port(host.port).build()
        return chain.proceed(request.newBuilder().url(target).build())
    }
}
