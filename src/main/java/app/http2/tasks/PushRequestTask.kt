/*
 * One-shot OkHttp Task that passes a stream id and request headers to connection.l.b.
 */
package app.http2.tasks

import okhttp3.internal.concurrent.Task
import java.io.IOException
import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.Http2Connection

class PushRequestTask constructor(
    name: String,
    daemon: Boolean,
    val connection: Http2Connection,
    val streamId: Int,
    val requestHeaders: List<*>?
) : Task(name, daemon) {
    override fun runOnce(): Long {
        // Nothing else happens unless l.b returns true; then CANCEL goes to z.h and the id leaves
        // B, with IOExceptions swallowed.
        if (this.connection.l.b(this.streamId, this.requestHeaders)) {
            try {
                this.connection.z.h(this.streamId, ErrorCode.CANCEL)
                synchronized(this.connection) {
                    this.connection.B.remove(this.streamId)
                }
            } catch (ignored: IOException) {
            }
        }
        return -1L
    }
}
