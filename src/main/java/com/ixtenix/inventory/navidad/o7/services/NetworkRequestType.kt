package com.ixtenix.inventory.navidad.o7.services

/**
 * HTTP method passed to NetworkingService.fetch.
 */
enum class NetworkRequestType {
    GET,
    POST
}
