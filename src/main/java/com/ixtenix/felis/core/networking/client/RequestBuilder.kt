/*
 * Collects a request's options inside a caller block, and build freezes them. Cache settings are
 * changed in place through cache, while retries are replaced as a whole by assigning retryPolicy.
 */
package com.ixtenix.felis.core.networking.client

/**
 * The options of one [FelisHttpClient] request, set in the block a caller passes to the client:
 * the cache through [cache], the retries through [retryPolicy] (a [RetryConfig] built).
 */
class RequestBuilder {
    private val cacheConfig = CacheConfig()

    /** The retries; none when not set. */
    var retryPolicy: RetryOptions? = null

    fun cache(block: (CacheConfig) -> Unit) {
        block(cacheConfig)
    }

    fun build(): RequestOptions {
        // When retryPolicy is unset, a default RetryConfig is built: disabled, with one attempt,
        // so the task runs once.
        val retryOptions = retryPolicy ?: RetryConfig().build()
        // retryEnabled is copied from the options, so the two can never differ.
        return RequestOptions(cacheConfig.build(), retryOptions, retryOptions.enabled)
    }
}

/** The name FelisHttpClientImpl uses for [RequestBuilder]. */
typealias RequestOptionsBuilder = RequestBuilder

/** The built options of one request. */
class RequestOptions(
    val cacheOptions: CacheOptions,
    val retryOptions: RetryOptions,
    val retryEnabled: Boolean,
)
