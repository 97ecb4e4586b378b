package com.ixtenix.felis.core.networking

/**
 * What a [com.ixtenix.felis.core.NetworkingClient] sends its requests over; the app declares no
 * operation of it.
 */
interface NetworkTransport
