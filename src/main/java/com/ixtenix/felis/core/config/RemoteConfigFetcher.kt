/*
 * Collects the collaborators used to fetch remote config, most behind dagger.Lazy so each is built
 * only when first read. Its inner handler is a failure callback that receives the attempt number,
 * host name provider and exception. It turns a failure into analytics events using the outer
 * instance's connectivity observer, analytics tracker and environment info.
 */
package com.ixtenix.felis.core.config

import analytics.AnalyticsEvents
import app.HelperUtils
import com.ixtenix.felis.core.analytics.AnalyticsTracker
import com.ixtenix.felis.core.info.EnvironmentInfo
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import com.ixtenix.felis.core.networking.servicediscovery.HostnamePriorityListExecutorFactory
import app.config.RemoteConfig
import app.debug.LogFormats
import kotlinx.coroutines.CoroutineDispatcher

internal class RemoteConfigFetcher(
    val api: dagger.Lazy<RemoteConfigApi>,
    val serviceDiscovery: dagger.Lazy<HostnamePriorityListExecutorFactory>,
    val connectivityObserver: ConnectivityObserver,
    val configQueryParams: dagger.Lazy<RemoteConfigQueryParams>,
    val postBody: dagger.Lazy<RemoteConfigPostBody>,
    val analytics: dagger.Lazy<AnalyticsTracker>,
    val environmentInfo: EnvironmentInfo,
    val networkDispatcher: CoroutineDispatcher
) {

    // Reports a failed config request, but only while the device is online
    inner class FetchErrorHandler(private val config: RemoteConfig?) : (Int, String, Exception) -> Unit {

        override fun invoke(currentAttempt: Int, hostnameProvider: String, exception: Exception) {
            val logger = LogFormats.getLogger()
            val remoteConfigMarker = HelperUtils.getRemoteConfigMarker()

            // Offline failures are dropped, and analytics.get() is only reached when connected, so
            // the tracker is not resolved for them.
            if (connectivityObserver.isConnected) {
                analytics.get().run {
                    // Two events are sent per failure; the first also carries the failed config's
                    // version, which is null when no config was given.
                    track(
                        AnalyticsEvents.RequestDownloadError(
                            environmentInfo.libraryVersion,
                            hostnameProvider,
                            exception,
                            config?.configVersion
                        )
                    )
                    track(
                        AnalyticsEvents.RequestDownloadErrorDetails(
                            environmentInfo.libraryVersion,
                            hostnameProvider,
                            exception
                        )
                    )
                }
            }
        }
    }
}
