package com.ixtenix.inventory.navidad.o7.services

import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import kotlinx.coroutines.coroutineScope

internal object NetworkUtils {
    /**
     * Defaults allow 45 retries and a timeout of 60000; coroutineScope ties child work to the
     * caller's scope.
     */
    suspend fun <I, R> retry(
        predicates: Set<(Throwable) -> NetworkRetry<out Any?>?>,
        timeout: Long = 60000L,
        connectivityObserver: ConnectivityObserver,
        delay: (suspend ((attempt: Int) -> Unit))? = null,
        retryCount: Int = 45,
        block: suspend (I) -> R?,
    ): R? = coroutineScope {
        retryBlock(retryCount, timeout, connectivityObserver, block, delay, predicates)
    }
}
