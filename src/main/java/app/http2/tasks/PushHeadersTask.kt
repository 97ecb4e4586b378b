/*
 * One-shot OkHttp Task that passes a stream's id, headers and finished flag to connection.l.c; a
 * true result sends ErrorCode.CANCEL via connection.z.h, and cancel or finish drops the id from
 * connection.B.
 */
package app.http2.tasks

import okhttp3.internal.concurrent.Task
import java.io.IOException
import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.Http2Connection

class PushHeadersTask constructor(
    name: String,
    daemon: Boolean,
    val connection: Http2Connection,
    val streamId: Int,
    val headers: List<*>?,
    val inFinished: Boolean
) : Task(name, daemon) {

    override fun runOnce(): Long {
        // This call sits outside the try, so only failures of the CANCEL send and removal are
        // swallowed.
        val cancel = this.connection.l.c(this.streamId, this.headers, this.inFinished)
        try {
            if (cancel) {
                this.connection.z.h(this.streamId, ErrorCode.CANCEL)
            }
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
