/*
 * Serializes an ad event to JSON on the calling thread, then posts it in a coroutine to the first
 * analytics URL in the stored user data. Failures are reported, not thrown.
 */
package com.ixtenix.inventory.navidad.o7.services

import app.json.ServiceHolder
import com.ixtenix.felis.core.info.EnvironmentInfo
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import legislation.AdEvent

/**
 * Sends each ad event as it happens to the navidad analytics endpoint that the app's settings
 * name (ServiceUrls.navidadAnalyticsUrlProviders, first entry). The event is posted as JSON, its
 * field names being the JSON names; extra parameters go with the request. Without an endpoint or
 * connectivity the event is dropped; a failed post is reported through the persistence service.
 */
class RealtimeEventsService(
    private val networkingService: NetworkingService,
    private val persistenceService: PersistenceService,
    private val connectivityObserver: ConnectivityObserver,
    private val environmentInfo: EnvironmentInfo,
    private val scope: CoroutineScope,
) {

    fun sendEvent(event: AdEvent) {
        // Sends the event with no extra parameters.
        sendEventWithParams(event, emptyMap())
    }

    fun sendEventWithParams(event: AdEvent, params: Map<String, String?>) {
        // Serialized at once: the caller may clear the event's data right after this call.
        val payload = ServiceHolder.service.toJson(AdEvent::class.java, event)
        // This runs on the IO dispatcher, so the method returns before the URL lookup or the post
        // happens.
        scope.launch(Dispatchers.IO) {
            // The URL is read per event, so a change in user data applies to the next send; a null
            // or empty list gives no URL.
            val baseUrl = persistenceService.getUserData().navidadAnalyticsUrlProviders?.firstOrNull()
            // Checked once per event, with no queue or retry, so an event sent while offline is
            // lost.
            if (baseUrl.isNullOrEmpty() || !connectivityObserver.isConnected) {
                return@launch
            }
            try {
                // Whatever fetch returns is closed at once without being read, so only a thrown
                // exception counts as a failure.
                networkingService.fetch(
                    type = NetworkRequestType.POST,
                    baseUrl = baseUrl,
                    params = params,
                    payload = payload,
                ).close()
            } catch (e: Exception) {
                // Keeps the exception from escaping the launched coroutine.
                persistenceService.reportError(e)
            }
        }
    }
}
