/*
 * The two HTTP methods a networking service request can use.
 */
package com.a11.compliance.api.service.networking

enum class NetworkRequestType {
    GET,
    POST
}
