/*
 * Adds the common query params to requests tagged with a QueryParamsSource. The params are
 * produced synchronously on the OkHttp thread, then merged into the url without overwriting names
 * the request already carries.
 */
package com.ixtenix.felis.core.networking.interceptor

import com.ixtenix.felis.core.networking.CommonQueryParamsProvider
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response
import queryparams.QueryParamsSource

/**
 * A request tagged with a [QueryParamsSource] (Retrofit's @Tag, or Request.Builder.tag) gets the
 * common query params of that source; a parameter the request already has is kept. Untagged
 * requests pass unchanged. The params are made on the calling OkHttp thread.
 */
class CommonQueryParamsInterceptor(
    private val commonQueryParamsProvider: CommonQueryParamsProvider,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The tag is looked up by the QueryParamsSource class, so a request tagged with any other
        // type passes through untouched.
        val source = request.tag(QueryParamsSource::class.java) ?: return chain.proceed(request)
        // runBlocking holds the OkHttp thread until the uid and signature are ready; an exception
        // from the provider propagates out of intercept.
        val params = runBlocking { commonQueryParamsProvider.getCommonParams(source) }
        // Existing names win: a request that already carries uid keeps its own uid, while
        // timestamp and signature are still added.
        val url = request.url.newBuilder().apply {
            params.forEach { (name, value) ->
                if (request.url.queryParameter(name) == null) addQueryParameter(name, value.toString())
            }
        }.build()
        return chain.proceed(request.newBuilder().url(url).build())
    }
}
