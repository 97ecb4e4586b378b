/*
 * Contract for one URI opener: ActionResult asks canHandle first and calls handle only on a true
 * answer.
 */
package uriactions

import android.content.Context
import android.net.Uri

/**
 * Opens one kind of URI (store page, Deeplink+, web page, other schemes).
 */
interface UriActionHandler {
    /**
     * It is asked per URI, and a false answer skips this handler without any exception.
     */
    fun canHandle(uri: Uri): Boolean

    /**
     * Opens the URI; [fallback] opens another URL when this one cannot be, and [result] is marked
     * handled once the URI is opened. Throws UriActionFailedException when it cannot be opened.
     */
    fun handle(context: Context, uri: Uri, fallback: ActionResult, result: ActionResult)
}
