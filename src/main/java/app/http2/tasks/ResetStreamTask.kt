/*
 * One-shot OkHttp Task that passes a stream id and error code to connection.l.a, then removes the
 * id from connection.B.
 */
package app.http2.tasks

import okhttp3.internal.concurrent.Task
import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.Http2Connection

class ResetStreamTask constructor(
    name: String,
    daemon: Boolean,
    val connection: Http2Connection,
    val streamId: Int,
    val errorCode: ErrorCode
) : Task(name, daemon) {
    override fun runOnce(): Long {
        this.connection.l.a(this.streamId, this.errorCode)
        // The removal is locked on the connection object.
        synchronized(this.connection) {
            this.connection.B.remove(this.streamId)
        }
        return -1L
    }
}
