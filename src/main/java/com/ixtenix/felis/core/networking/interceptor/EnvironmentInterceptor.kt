/*
 * Adds the app's User-Agent only to requests without one, and passes other requests through
 * unchanged.
 */
package com.ixtenix.felis.core.networking.interceptor

import com.ixtenix.felis.core.info.EnvironmentInfo
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Names the app to the server: requests without a User-Agent of their own get the app's
 * ([EnvironmentInfo.userAgent]).
 */
class EnvironmentInterceptor(private val environmentInfo: EnvironmentInfo) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (request.header(USER_AGENT) != null) return chain.proceed(request)
        // The user agent is read from environmentInfo on every request that needs it.
        return chain.proceed(request.newBuilder().header(USER_AGENT, environmentInfo.userAgent).build())
    }

    private companion object {
        const val USER_AGENT = "User-Agent"
    }
}
