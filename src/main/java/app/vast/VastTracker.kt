/*
 * Holds one payload whose kind is tagged by type, and each accessor casts the payload to the kind
 * it needs, so using an accessor on another kind throws ClassCastException. Constructors set the
 * tag and the payload. init swaps in the application context that userAgent reads. The companion
 * keeps a lazily made shared tracker and a listener that the notify methods forward to.
 */
package app.vast

import android.content.Context
import android.util.Base64
import androidx.fragment.app.FragmentActivity
import ads.media.VastMediaConfig
import ad.factories.MiscAdUtils
import com.ixtenix.inventory.networking.enqueueGetRequestSilently
import com.ixtenix.inventory.renderer.legacy.plugins.impl.vast.parser.model.TrackingEvent
import java.io.IOException
import java.util.Stack
import java.util.concurrent.TimeUnit
import logging.LoggerHolder
import news.NewsPlugin
import news.PromoLifecycleListener
import okhttp3.internal.concurrent.TaskRunner
import okhttp3.internal.connection.RealConnectionPool
import startup.StartupChecks
import useragent.UserAgents

class VastTracker {

    /**
     * Only toString reads this tag: 3 is a Stack, 4 a StringBuilder, 7 an activity, 8 a HashMap, 9
     * an ArrayList, 10 a connection pool and 11 a LinkedHashSet.
     */
    var type: Int
    var payload: Any? = null

    constructor(capacity: Int) {
        this.type = 9
        this.payload = ArrayList<String>(capacity)
    }

    /**
     * Builds a pool from the given limits and hands it to the pool constructor, so the type
     * becomes 10.
     */
    constructor(maxIdleConnections: Int, keepAliveDuration: Long, timeUnit: TimeUnit) : this(
        RealConnectionPool(TaskRunner.INSTANCE, maxIdleConnections, keepAliveDuration, timeUnit)
    )

    constructor(provider: RealConnectionPool) {
        this.type = 10
        this.payload = provider
    }

    /**
     * Types other than 3, 4, 8, 10 and 11 leave payload null, and value is never read.
     */
    internal constructor(type: Int, value: MiscAdUtils?) {
        this.type = type
        when (type) {

            3 -> {
                this.payload = Stack<Boolean>()
            }

            4 -> {
                this.payload = StringBuilder()
            }

            8 -> {
                this.payload = HashMap<Any?, Any?>()
            }

            10 -> {
                // Keeps at most five idle connections, each alive for five minutes.
                val connectionPool = RealConnectionPool(TaskRunner.INSTANCE, 5, 5L, TimeUnit.MINUTES)
                this.payload = connectionPool
            }

            11 -> {
                this.payload = LinkedHashSet<Boolean>()
            }
        }
    }

    constructor(payload: Any?, type: Int) {
        this.type = type
        this.payload = payload
    }

    /**
     * Writes the companion-wide listener and replaces any earlier one, so notifyLoadFailed and
     * notifyLoadComplete reach the most recently given listener, even when it is null.
     */
    constructor(activity: FragmentActivity, listener: PromoLifecycleListener?) {
        this.type = 7
        this.payload = activity
        sharedAdapter = listener
    }

    /**
     * Runs the startup checks before it stores the application context instead of the given one,
     * and userAgent needs this call first.
     */
    fun init(context: Context) {
        StartupChecks.check()
        this.payload = context.getApplicationContext()
    }

    /**
     * Needs a ByteArray payload: for bytes 0 and 1 it returns "AAE" rather than "AAE=", with no
     * line breaks.
     */
    fun toBase64(): String {
        return Base64.encodeToString(this.payload as ByteArray, Base64.NO_PADDING or Base64.NO_WRAP)
    }

    /**
     * Needs a type 4 payload: appendLine("a", 1) then appendLine("b", null) builds
     * "a=1\nb=null\n".
     */
    fun appendLine(key: String, value: Any?) {
        (this.payload as java.lang.StringBuilder).append("$key=$value")
        (this.payload as java.lang.StringBuilder).append("\n")
    }

    val isEmpty: Boolean
        get() = (this.payload as java.util.Stack<*>).isEmpty()

    val userAgent: String
        get() = UserAgents.get(null, this.payload as Context)

    /**
     * The activity a type 7 tracker was built with.
     */
    val activity: Any?
        get() = this.payload

    /**
     * A null or empty list sends nothing. Each URL is enqueued on its own and the three caught
     * exceptions are swallowed, so one bad URL does not stop the rest.
     */
    fun fireUrls(list: List<String>?) {
        if (!list.isNullOrEmpty()) {
            for (url in list) {
                try {
                    LoggerHolder.logger
                    enqueueGetRequestSilently(url, null)
                } catch (e: IOException) {
                    LoggerHolder.logger
                    LoggerHolder.logger
                } catch (e: IllegalStateException) {
                    LoggerHolder.logger
                    LoggerHolder.logger
                } catch (e: IllegalArgumentException) {
                    LoggerHolder.logger
                    LoggerHolder.logger
                }
            }
        } else {
            LoggerHolder.logger
        }
    }

    /**
     * A null payload gives an empty list, and a payload that is not a VastMediaConfig throws
     * ClassCastException.
     */
    fun getTrackingUrlsOrEmpty(event: TrackingEvent): List<String> {
        // The video's (Linear) tracking; a missing config or event entry yields a new empty list.
        return (payload as VastMediaConfig?)?.trackingEventMap?.get(event) ?: ArrayList()
    }

    fun getTrackingUrls(event: TrackingEvent): List<String> {
        // The end card's (companion) tracking: a missing config, companion, event map or entry
        // yields a new empty list.
        return (payload as VastMediaConfig?)?.companion?.trackingEvents?.get(event) ?: ArrayList()
    }

    override fun toString(): String {
        val result: String
        if (this.type == 4) {
            result = (this.payload as java.lang.StringBuilder).toString()
        } else {
            result = super.toString()
        }
        return result
    }

    companion object {
        /**
         * Shared instance of [VastTracker], created by [getInstance].
         */
        @JvmField
        var instance: VastTracker? = null

        /**
         * Creates a type 2 tracker with a null payload on the first call and returns that same
         * instance afterwards.
         */
        @JvmStatic
        fun getInstance(): VastTracker? {
            if (instance == null) {
                instance = VastTracker(
                    type = 2,
                    value = null as MiscAdUtils?
                )
            }
            return instance
        }

        @JvmField
        var sharedCallback: VastTracker? = null

        /**
         * Listener notified by [notifyLoadFailed] and [notifyLoadComplete].
         */
        @JvmField
        var sharedAdapter: PromoLifecycleListener? = null

        /**
         * The promo shown through the shared tracker, created once and reused.
         */
        @JvmField
        var sharedListener: NewsPlugin? = null

        @JvmStatic
        fun notifyLoadFailed() {
            sharedAdapter?.onLoadFailed();
        }

        @JvmStatic
        fun notifyLoadComplete() {
            sharedAdapter?.onCompleted()
        }
    }

}
