package errors

import app.net.errors.stackTraceToString

/** The full details of an error for analytics: its stack trace, empty for null. */
fun Throwable?.toErrorDetails(): String = stackTraceToString(this)
