/*
 * Exception for a notification parsing failure, keeping its cause.
 */
package com.ixtenix.felis.core.notifications.local

internal class NotificationParserException(message: String, cause: Throwable) :
    Exception(message, cause)
