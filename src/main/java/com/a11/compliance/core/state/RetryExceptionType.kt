/*
 * Marks why retryWithBackoff gave up: a rejected status, exhausted attempts, or other.
 */
package com.a11.compliance.core.state

internal enum class RetryExceptionType {
    ERROR_STATUS_CODE,
    MAX_RETRIES,
    OTHER
}
