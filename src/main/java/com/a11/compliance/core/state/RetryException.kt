/*
 * An exception from the retry helper that carries a RetryExceptionType describing why retrying
 * stopped.
 */
package com.a11.compliance.core.state

internal class RetryException: Exception {
    val type : RetryExceptionType
    constructor(message: String, type : RetryExceptionType) : super(message) {
        this.type = type
    }

    constructor(message: String, type : RetryExceptionType, cause : Throwable) : super (message, cause) {
        this.type = type
    }
}
