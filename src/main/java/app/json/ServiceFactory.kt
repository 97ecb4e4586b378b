package app.json

import app.ads.json.AdEventJsonBuilder
import app.codec.MoshiCodec
import app.renderer.OmAdSessionFactory
import app.renderer.RendererComponent
import app.renderer.ScopeAccessor
import uriactions.ActionResult
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.BidTypeAdapter
import com.ixtenix.inventory.navidad.core.events.AdEventIds
import com.ixtenix.inventory.navidad.core.events.types.AdEventInfoPricePrecisionAdapter
import com.ixtenix.inventory.navidad.core.events.types.AdEventInfoRevenueSourceAdapter
import com.ixtenix.inventory.navidad.core.events.types.AdEventInfoTypeAdapter
import com.ixtenix.inventory.navidad.core.selection.RtbSelectorUtil
import com.ixtenix.inventory.navidad.o7.config.AdAdapterTypeAdapter
import com.ixtenix.inventory.navidad.o7.config.DurationAdapter
import com.ixtenix.inventory.navidad.o7.config.StopConditionAdapter
import com.ixtenix.inventory.networking.timeout as httpTimeout
import com.squareup.moshi.Moshi
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import okhttp3.OkHttpClient
import org.slf4j.LoggerFactory

/**
 * Initializer for the shared services; [kind] selects what [invoke] creates.
 */
@Suppress("UNCHECKED_CAST")
class ServiceFactory(val kind: Int): () -> Any {

    /**
     * Each field is a ServiceFactory whose index picks the matching branch in invoke; every call
     * of invoke builds or fetches the value again.
     */
    companion object {

        /**
         * Creates the [MoshiCodec], with [ObjectAdapterFactory] and the custom adapters registered.
         *
         * @see MoshiCodec
         */
        @JvmField
        val MOSHI = ServiceFactory(0)

        /**
         * Provides the instance returned by AdEventJsonBuilder.getInstance rather than a new
         * builder.
         */
        @JvmField
        val JSON_OPTIONS = ServiceFactory(1)

        /**
         * Creates an empty [LinkedHashMap].
         */
        @JvmField
        val CONFIG_HOLDER = ServiceFactory(2)

        /**
         * Creates a [RtbSelectorUtil].
         */
        @JvmField
        val EVENT_INFO_DEFAULTS = ServiceFactory(3)

        /**
         * Provides the SLF4J logger named "navidad".
         *
         * @see LoggerFactory
         */
        @JvmField
        val NAVIDAD_LOGGER = ServiceFactory(4)

        /**
         * Creates an empty [LinkedHashMap].
         */
        @JvmField
        val PREFERENCES = ServiceFactory(5)

        /**
         * Provides the HTTP status codes 300 to 599.
         */
        @JvmField
        val STATUS_CODE_RANGE = ServiceFactory(6)

        /**
         * Provides the id of [AdEventIds.AD_SELECTION_START_FAILED].
         */
        @JvmField
        val ERROR_EVENT_ID = ServiceFactory(7)

        /**
         * Creates an [OkHttpClient] whose timeouts are set from [Http.timeout].
         *
         * @see OkHttpClient
         * @see Http.timeout
         */
        @JvmField
        val HTTP_CLIENT = ServiceFactory(8)

        /**
         * Provides the SLF4J logger named "navidad".
         *
         * @see LoggerFactory
         */
        @JvmField
        val LOGGER = ServiceFactory(9)

        /**
         * Creates an [ActionResult].
         *
         * @see ActionResult
         */
        @JvmField
        val REQUEST_CACHE = ServiceFactory(10)

        /**
         * Provides the scope from [ScopeAccessor].
         */
        @JvmField
        val DATA_REQUEST = ServiceFactory(11)

        /**
         * Creates a shared flow without replay and with room for 10 extra values.
         */
        @JvmField
        val RENDER_CONFIG = ServiceFactory(12)

        /**
         * Provides the scope of the renderer component.
         */
        @JvmField
        val VIDEO_VIEW_CONFIG = ServiceFactory(13)

        /**
         * Provides the scope from [ScopeAccessor].
         */
        @JvmField
        val PROGRESS_CONFIG = ServiceFactory(14)

        /**
         * Provides the scope from [ScopeAccessor].
         */
        @JvmField
        val PROGRESS_CONFIG_ALT = ServiceFactory(15)

        /**
         * Provides the parts of the version string split at "-".
         */
        @JvmField
        val FLOW_CONFIG = ServiceFactory(16)
    }

    /**
     * Any kind outside 0 to 15 falls to the last branch, so FLOW_CONFIG and any unknown index
     * yield the split version string.
     */
    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                // Moshi codec
                MoshiCodec(Moshi.Builder().apply {
                    // Moshi consults factories in the order they are added, so
                    // ObjectAdapterFactory is asked first whenever an Object adapter is needed.
                    add(ObjectAdapterFactory())
                    add(StopConditionAdapter())
                    add(AdAdapterTypeAdapter())
                    add(DurationAdapter())
                    add(AdEventInfoPricePrecisionAdapter())
                    add(AdEventInfoTypeAdapter())
                    add(AdEventInfoRevenueSourceAdapter())
                    add(BidTypeAdapter())
                }.build())
            }

            1 -> {
                AdEventJsonBuilder.getInstance()
            }

            2 -> {
                // Kinds 2 and 5 each return a fresh map per call, so CONFIG_HOLDER and PREFERENCES
                // never share entries unless the caller keeps one result.
                LinkedHashMap<Any, Any>()
            }

            3 -> {
                RtbSelectorUtil()
            }

            4 -> {
                // Navidad logger
                LoggerFactory.getLogger("navidad")
            }

            5 -> {
                LinkedHashMap<Any, Any>()
            }

            6 -> {
                // Status code range
                (300..599).toSet()
            }

            7 -> {
                // Error event ID
                setOf(AdEventIds.AD_SELECTION_START_FAILED.id)
            }

            8 -> {
                // HTTP client
                OkHttpClient.Builder().apply {
                    followRedirects(true)
                    followSslRedirects(true)
                    // inWholeMilliseconds truncates, so a timeout of 1.9 ms becomes 1.
                    val timeout = httpTimeout.inWholeMilliseconds
                    // The same millisecond value is the call, connect and read timeout.
                    callTimeout(timeout, TimeUnit.MILLISECONDS)
                    connectTimeout(timeout, TimeUnit.MILLISECONDS)
                    readTimeout(timeout, TimeUnit.MILLISECONDS)
                }.build()
            }

            9 -> {
                // Logger
                LoggerFactory.getLogger("navidad")
            }

            10 -> {
                ActionResult()
            }

            11 -> {
                ScopeAccessor.getScope()
            }

            12 -> {
                // No replay and 10 buffered values. With SUSPEND, emit suspends once 10 values
                // wait for a slow subscriber, and tryEmit then returns false. With no subscribers,
                // emit returns at once and the value is dropped.
                MutableSharedFlow<Any>(0, 10, BufferOverflow.SUSPEND)
            }

            // The cast throws ClassCastException if the holder's instance is not a
            // OmAdSessionFactory.
            13 -> {
                (RendererComponent.InstanceHolder.instance as OmAdSessionFactory).scope
            }

            14 -> {
                ScopeAccessor.getScope()
            }

            15 -> {
                ScopeAccessor.getScope()
            }

            else -> {
                "1.5.4-Acme".split("-")
            }
        }
    }

}
