/*
 * Adds an Accept header for JSON only to requests that have none, and passes every other request
 * through as it is.
 */
package com.ixtenix.felis.core.networking.interceptor

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Headers every request of the Felis client carries unless the request sets its own: the backends
 * answer JSON.
 */
class DefaultHeadersInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Any Accept value set by the caller is kept, even one that is not JSON.
        if (request.header(ACCEPT) != null) return chain.proceed(request)
        return chain.proceed(request.newBuilder().header(ACCEPT, JSON).build())
    }

    private companion object {
        const val ACCEPT = "Accept"
        const val JSON = "application/json"
    }
}
