/*
 * One-shot OkHttp Task that writes a non-reply ping on the connection; returning -1 keeps the
 * runner from rescheduling it.
 */
package app.http2.tasks

import okhttp3.internal.concurrent.Task
import okhttp3.internal.http2.Http2Connection

class PingTask constructor(
    name: String,
    daemon: Boolean,
    val connection: Http2Connection
) : Task(name, daemon) {
    override fun runOnce(): Long {
        this.connection.writePing(false, 2, 0)
        return -1L
    }
}
