/*
 * Adapts this module's fetch call onto the external networking service. It maps the request type,
 * adds the API key to the query parameters, passes the maps on with an unchecked cast, and
 * rethrows network failures as HttpException carrying the status code and message.
 */
package com.ixtenix.inventory.navidad.o7.services

import com.ixtenix.felis.core.networking.ExternalNetworkingService
import com.ixtenix.felis.core.networking.ExternalNetworkingService.NetworkException
import com.ixtenix.felis.core.networking.ExternalNetworkingService.RequestType
import java.io.InputStream

internal class NetworkingServiceImpl(
    private val externalNetworkingService: ExternalNetworkingService
) : NetworkingService {
    override suspend fun fetch(
        type: NetworkRequestType,
        url: String,
        path: String?,
        params: Map<String, String?>,
        headers: Map<String, String?>,
        body: String?,
        apiKey: String?
    ): InputStream {
        val requestType = when (type) {
            NetworkRequestType.GET -> RequestType.GET
            NetworkRequestType.POST -> RequestType.POST
        }

        try {
            // When apiKey is non-null it is added under the key "apiKey" and replaces any params
            // entry with that name; null map values go through the unchecked cast without being
            // checked.
            @Suppress("UNCHECKED_CAST")
            return externalNetworkingService.fetch(requestType, url, path, headers as Map<String, String>, (if (apiKey != null) params + ("apiKey" to apiKey) else params) as Map<String, String>, body)
        } catch (e: NetworkException) {
            // A null exception message becomes an empty string.
            throw HttpException(e.statusCode, e.message ?: "")
        }
    }
}
