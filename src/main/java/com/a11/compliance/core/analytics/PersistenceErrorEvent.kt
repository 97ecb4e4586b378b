/*
 * Reports persistence save or retrieve failures, and a web app updater case, as invalid-state
 * events carrying the error message and a JSON stack trace.
 */
package com.a11.compliance.core.analytics

import com.app.compliance.core.data.internal.persistence.JsonParser2
import java.io.IOException

class PersistenceErrorEvent : InvalidStateEvent {

    /**
     * Only errorType 1 yields a pers-save tag; any other value, such as 2, yields pers-retrieve
     * followed by the mode tag.
     */
    internal constructor(mode: PersistenceMode, error: Throwable, mapper: JsonParser2, errorType: Int) : super(
        if (errorType == ERROR_TYPE_SAVE) "pers-save-${mode.tag}" else "pers-retrieve-${mode.tag}",
        purposeConsents = error.message,
        data = serializeStackTrace(mapper, error)
    )

    internal constructor(webUpdaterId: String?) : super("web-app-updater", webUpdaterId)

    private companion object {
        private const val ERROR_TYPE_SAVE = 1

        // An IOException from the mapper yields null, so the event is still built but without
        // stack trace data.
        private fun serializeStackTrace(mapper: JsonParser2, error: Throwable): String? {
            return try {
                mapper.toJson(StackTraceObj::class.java, StackTraceObj(error.stackTraceToString()))
            } catch (e: IOException) {
                null
            }
        }
    }
}
