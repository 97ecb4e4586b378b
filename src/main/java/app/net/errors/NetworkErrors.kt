/*
 * Turns network failures into short log strings and HTTP status codes. toErrorMessage unwraps a
 * task exception to its cause first, and isClientError builds on statusCode.
 */
package app.net.errors

import com.ixtenix.felis.core.networking.client.FelisHttpClient
import com.ixtenix.felis.core.networking.client.Task
import java.io.PrintWriter
import java.io.StringWriter
import java.net.SocketTimeoutException
import okhttp3.internal.http2.StreamResetException
import retrofit2.HttpException

fun stackTraceToString(e: Throwable?): String =
    StringWriter().apply { e?.printStackTrace(PrintWriter(this)) }.toString()

fun toErrorMessage(e: Throwable?): String {
    // A task exception with a cause is replaced by that cause; one without a cause is handled by
    // its own branch below.
    val cause = if (e is Task.TaskException && e.cause != null) e.cause else e
    return when (cause) {
        is HttpException -> {
            val code = cause.code()
            val message = cause.message()
            buildString {
                append("HttpException ")
                append(code)
                if (message.isNotEmpty()) append(" ").append(message)
            }
        }
        is Task.TaskException -> {
            val statusCode = cause.httpStatusCode
            val message = cause.message
            buildString {
                append("HttpException ")
                append(statusCode)
                if (!message.isNullOrEmpty()) append(" ").append(message)
            }
        }
        is SocketTimeoutException -> "timeout"
        is StreamResetException -> "reset"
        else -> stackTraceToString(e)
    }
}

fun statusCode(e: Throwable?): Int? {
    // Execution exceptions recurse into their cause, so nested wrappers are unwrapped until a
    // known type or null is reached.
    return when (e) {
        is HttpException -> e.code()
        is FelisHttpClient.ExecutionException -> e.cause?.let { statusCode(it) }
        is Task.TaskException -> e.httpStatusCode
        else -> null
    }
}

fun isClientError(e: Exception?): Boolean {
    val statusCode = statusCode(e)
    // Only 4xx codes count, except 429; e.g. 404 gives true, while 429, 500 and a missing code all
    // give false.
    return statusCode != null && statusCode != 429 && statusCode in 400..499
}
