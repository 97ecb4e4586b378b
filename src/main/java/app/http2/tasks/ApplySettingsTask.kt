/*
 * One-shot OkHttp Task that passes the connection and settingsRef's current element to
 * connection.b.a.
 */
package app.http2.tasks

import okhttp3.internal.concurrent.Task
import kotlin.jvm.internal.Ref
import okhttp3.internal.http2.Http2Connection

class ApplySettingsTask constructor(
    name: String,
    daemon: Boolean,
    val connection: Http2Connection,
    val settingsRef: Ref.ObjectRef<Settings>
) : Task(name, daemon) {
    override fun runOnce(): Long {
        // element is read when the task runs, not when it is built.
        this.connection.b.a(this.connection, this.settingsRef.element)
        return -1L
    }
}
