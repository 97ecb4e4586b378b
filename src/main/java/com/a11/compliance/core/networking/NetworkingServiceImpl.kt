/*
 * Implements the API's networking service by delegating to an external networking service. It maps
 * the request type onto the external enum, passes the URL, path, headers, query and body through
 * unchanged, and returns the response stream.
 */
package com.a11.compliance.core.networking

import com.a11.compliance.api.service.networking.HttpException
import com.a11.compliance.api.service.networking.NetworkRequestType
import com.a11.compliance.api.service.networking.NetworkingService
import com.ixtenix.felis.core.networking.ExternalNetworkingService
import com.ixtenix.felis.core.networking.ExternalNetworkingService.NetworkException
import com.ixtenix.felis.core.networking.ExternalNetworkingService.RequestType
import java.io.InputStream

internal class NetworkingServiceImpl(
    private val externalService: ExternalNetworkingService
) : NetworkingService {
    override suspend fun fetch(
        type: NetworkRequestType,
        url: String,
        path: String?,
        headers: Map<String, String>,
        query: Map<String, String>,
        body: String?,
    ): InputStream {
        val requestType = when(type) {
            NetworkRequestType.GET -> RequestType.GET
            NetworkRequestType.POST -> RequestType.POST
        }
        // Only the external NetworkException is translated. It becomes an HttpException with the
        // same status code and a message that is empty when the original message is null.
        return try {
            externalService.fetch(requestType, url, path, headers, query, body)
        } catch (e: NetworkException) {
            throw HttpException(e.statusCode, e.message.orEmpty())
        }
    }
}
