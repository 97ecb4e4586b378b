/*
 * Downloads the remote configuration by POSTing to URLs handed out by an executor that service
 * discovery builds from the current config's hostname priorities. For each URL it gets, the block
 * rebuilds query parameters and the body, logs the attempt, tracks a request-start analytics event
 * and posts. A failed response or a missing body is thrown as an HttpException out of the block
 * into the executor, which was also given a FetchErrorHandler built from the same config.
 */
package com.ixtenix.felis.core.config

import analytics.AnalyticsEvents
import com.ixtenix.felis.core.config.domain.RefreshReason
import logging.Logger
import markers.LogMarkers
import app.config.RemoteConfig
import retrofit2.HttpException

internal suspend fun RemoteConfigNetwork.downloadConfig(
    config: RemoteConfig?,
    lastUpdate: Long,
    refreshReason: RefreshReason?
): Pair<String, String> {
    // With a null config, null is passed as the hostname priorities.
    val urlExecutor = serviceDiscovery.get().createExecutor(config?.hostnamePriorities)
    val errorHandler = FetchErrorHandler(config)

    return urlExecutor.execute(connectivityObserver, errorHandler) { url ->
        val queryParams = configQueryParams.get()
        val queryParameters = queryParams.generateParams(lastUpdate, refreshReason)
        val localPostBody = postBody.get()
        val body = localPostBody.generateBody()

        Logger.get().debug(
            LogMarkers.remoteConfig(),
            "Downloading Remote Config at URL: $url, refresh reason: ${refreshReason ?: "none"}"
        )

        analytics.get().trackEvent(
            AnalyticsEvents.RequestStart(
                environmentInfo.libraryVersion,
                url,
                config?.timestamp
            )
        )

        val response = api.get().postRemoteConfig(url, queryParameters, body)

        if (!response.isSuccessful) {
            throw HttpException(response)
        } else {
            // A successful response with no body is also thrown as a failure, so a missing body is
            // never returned as a result.
            val successBody = response.body() ?: throw HttpException(response)
            Logger.get().debug(LogMarkers.remoteConfig(), "Downloaded Remote Config at URL: $url")
            successBody.string()
        }
    }
}
