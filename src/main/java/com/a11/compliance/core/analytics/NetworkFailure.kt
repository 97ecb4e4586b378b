/*
 * Four network failure kinds, each paired with a hyphenated reason string.
 */
package com.a11.compliance.core.analytics

internal enum class NetworkFailure(val reason: String) {
    TIMEOUT("timeout"),
    NO_NETWORK("no-network"),
    SERVER_ERROR("server-error"),
    OTHER("other")
}
