/*
 * A Runnable whose kind picks the work when it runs; only kind 6 exists, and it casts payload.aux
 * to NewsPreparer.
 */
package tasks

import app.data.Payload
import news.DefaultNewsCreative
import news.NewsPreparer

/**
 * Work on one creative of a news request, queued off the main thread. Kind 6 (NewsInteractionHandler
 * on an impression): the shown creative is loaded at once, past the preparer's concurrency limit,
 * if it is not loaded yet.
 */
class PayloadHandlerTask(
    private val payload: Payload,
    private val handler: DefaultNewsCreative,
    private val kind: Int,
) : Runnable {
    override fun run() {
        // An unknown kind is not rejected at construction; it throws IllegalStateException when
        // the executor runs the task.
        when (kind) {
            6 -> (payload.aux as NewsPreparer).preloadItem(handler, true, true)
            else -> throw IllegalStateException("Unknown PayloadHandlerTask kind $kind")
        }
    }
}
