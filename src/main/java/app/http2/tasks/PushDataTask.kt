/*
 * One-shot OkHttp Task that passes a stream's id, source, byte count and finished flag to
 * connection.l.d; a true result means cancel, and ErrorCode.CANCEL goes to connection.z.h.
 */
package app.http2.tasks

import okhttp3.internal.concurrent.Task
import java.io.IOException
import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.Http2Connection
import okio.BufferedSource as g_2

class PushDataTask constructor(
    name: String,
    daemon: Boolean,
    val connection: Http2Connection,
    val streamId: Int,
    val source: g_2,
    val byteCount: Int,
    val inFinished: Boolean
) : Task(name, daemon) {
    override fun runOnce(): Long {
        // Any IOException in this block is swallowed and the task still returns -1.
        try {
            val cancel = this.connection.l.d(this.streamId, this.source, this.byteCount, this.inFinished)
            if (cancel) {
                this.connection.z.h(this.streamId, ErrorCode.CANCEL)
            }
            // The id leaves connection.B on cancel or on the last data, under the connection lock.
            if (cancel || this.inFinished) {
                synchronized(this.connection) {
                    this.connection.B.remove(this.streamId)
                }
            }
        } catch (ignored: IOException) {
        }
        return -1L
    }
}
