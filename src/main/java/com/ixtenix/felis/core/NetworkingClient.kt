package com.ixtenix.felis.core

import com.ixtenix.felis.core.networking.CommonQueryParamsProvider
import com.ixtenix.felis.core.networking.ExternalNetworkingService
import com.ixtenix.felis.core.networking.NetworkTransport
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import com.ixtenix.felis.core.networking.servicediscovery.HostnamePriorityListExecutorFactory
import signature.SignatureCalculator

/**
 * The networking pieces NetworkingClientFactory puts together: request signing, the backend hosts
 * (service discovery), the common query params, the transport, connectivity, and the plain HTTP
 * service of the SDKs. Nothing in the app calls it beyond building it.
 */
class NetworkingClient(
    val signatureCalculator: SignatureCalculator,
    val serviceDiscovery: HostnamePriorityListExecutorFactory,
    val commonQueryParamsProvider: CommonQueryParamsProvider,
    val transport: NetworkTransport,
    val connectivityObserver: ConnectivityObserver,
    val externalNetworkingService: ExternalNetworkingService,
)
