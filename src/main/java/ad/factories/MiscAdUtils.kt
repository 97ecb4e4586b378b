// The service implementations of kotlinx-coroutines-android are internal to that library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalCoroutinesApi::class)

package ad.factories

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.ads6.AutoLoadInterstitialAds
import app.ads.fullscreen.FullScreenAdsContract
import app.microphone.MicrophoneCapture
import app.microphone.MicrophoneRecorder
import com.bytedance.sdk.component.adexpress.dynamic.e.t_2
import com.bytedance.sdk.openadsdk.core.jz.mk
import com.ixtenix.felis.errorreporting.ErrorReporter
import com.ixtenix.felis.errorreporting.bugly.BuglyErrorReporting
import com.ixtenix.felis.errorreporting.bugsnag.BugsnagErrorReporting
import com.ixtenix.felis.permissions.external.PermissionService
import com.ixtenix.inventory.navidad.core.display.AdDisplayWrapper
import com.ixtenix.inventory.navidad.o7.services.NavidadPersistenceService
import com.ixtenix.inventory.navidad.o7.services.PersistenceService
import com.xiaomi.gamecenter.sdk.statistics.DataCollectFactory
import com.xiaomi.gamecenter.sdk.statistics.OneTrackNumBean
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonWriter
import evvivan.AdUnitResultStorage
import java.util.ServiceConfigurationError
import java.util.ServiceLoader
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.android.AndroidDispatcherFactory
import kotlinx.coroutines.android.AndroidExceptionPreHandler
import kotlinx.coroutines.internal.MainDispatcherFactory
import permissions.PermissionsProvider
import tracker.TrackerService
import tracker.impl.DefaultTrackerService

/**
 * Stateless helpers in three groups. View builders set an id and return the view or its params.
 * Small writers append to JSON or strings. Service getters return fixed lists where a
 * ServiceLoader lookup would otherwise be used.
 */
internal object MiscAdUtils {
    internal fun applyBackgroundColor(
            adBgColor: String,
            backgroundDrawable: GradientDrawable,
            context: Context,
            pixels: Float,
    ): Int {
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for anything it cannot parse, before the drawable changes. The
        // returned Int is whatever mk.b gives for context and pixels.
        backgroundDrawable.setColor(Color.parseColor(adBgColor))
        return mk.b(context, pixels)
    }

    internal fun createImageView(
            context: Context,
            id: Int,
    ) = ImageView(context).apply {
        this.id = id
    }

    internal fun createLinearLayoutParams(
            view: TextView,
            id: Int,
            width: Int,
            height: Int,
    ) = LinearLayout.LayoutParams(width, height).also {
        // Sets the id on view as a side effect. The returned params are not attached to that view,
        // so the caller must pass them when adding it.
        view.id = id
    }

    internal fun createLinearLayout(
            context: Context,
            id: Int,
    ) = LinearLayout(context).apply {
        this.id = id
    }

    internal fun createRelativeLayoutParams(
            width: Int,
            height: Int,
            rules: Int,
    ) = RelativeLayout.LayoutParams(
            width,
            height,
    ).apply {
        // The one-argument addRule gives the rule the value RelativeLayout.TRUE, which fits
        // parent-relative verbs such as CENTER_IN_PARENT.
        addRule(rules)
    }

    @JvmStatic
    fun createRelativeLayoutParamsWithRules(
            width: Int,
            height: Int,
            verb: Int,
            anchor: Int,
    ) = RelativeLayout.LayoutParams(
            width,
            height,
    ).apply {
        addRule(verb, anchor)
    }

    internal fun createTextView(
            context: Context,
            id: Int,
    ) = TextView(context).apply {
        this.id = id
    }

    internal fun createDisplayAd(
            context: AdUnitResultStorage,
            id: String,
            adUnitResultStorage: AdUnitResultStorage,
    ) = AdDisplayWrapper(
            adUnitResultStorage = adUnitResultStorage,
    )

    /**
     * Appends to whatever the builder already holds and returns its full contents. For
     * String::class.java, "<" and ">" on an empty builder, the result is "String<String>".
     */
    internal fun buildClassLabel(
            instance: Class<*>,
            builder: StringBuilder,
            beginning: String,
            ending: String
    ): String = builder.append(instance.simpleName).append(beginning).append(instance.simpleName).append(ending).toString()

    /**
     * Returns a single new NavidadPersistenceService instead of doing a ServiceLoader lookup. Any
     * Throwable thrown while constructing it is rethrown as ServiceConfigurationError, the same
     * error ServiceLoader uses, so callers can handle both sources alike.
     */
    internal fun getAdServices(): Iterator<PersistenceService> = try {
        listOf<PersistenceService>(NavidadPersistenceService()).iterator()
    } catch (e: Throwable) {
        throw ServiceConfigurationError(e.message, e)
    }

    /**
     * Delegates to ServiceLoader using the class loader of instance. The iterator is lazy, so
     * providers are created, and configuration errors surface, only while iterating.
     */
    internal fun <S : Any> loadServices(
            instance: Class<*>,
            service: Class<S>,
            id: String,
    ): Iterator<S> = ServiceLoader.load(service, instance.classLoader).iterator()

    internal fun trackStatistic(num: Int) {
        DataCollectFactory.trackNum(OneTrackNumBean.Builder().num(num).build())
    }

    internal fun writeIntJson(
            value: Int,
            adapter: JsonAdapter<Int>,
            writer: JsonWriter,
            key: String,
    ) {
        // Writes the value first and then the name, which leaves the writer waiting for the value
        // of key. The caller must write that value next.
        adapter.toJson(writer, value)
        writer.name(key)
    }

    internal fun writeLongJson(
            value: Long,
            adapter: JsonAdapter<Long>,
            writer: JsonWriter,
            key: String,
    ) {
        // Same value-then-name order as writeIntJson, here for Long values.
        adapter.toJson(writer, value)
        writer.name(key)
    }

    @JvmStatic
    fun appendChar(
            builder: StringBuilder,
            endDesignation: String,
            char: Char,
            beginDesignation: String,
    ) {
        // Appends in the order endDesignation, char, beginDesignation. For example, "]", ',' and
        // "[" add "],[".
        builder
                .append(endDesignation)
                .append(char)
                .append(beginDesignation)
    }

    internal fun writeBooleanJson(
            value: Boolean,
            adapter: JsonAdapter<Boolean>,
            writer: JsonWriter,
    ) {
        // Writes the last value and then closes the enclosing object. An object must be open at
        // this point, or JsonWriter throws IllegalStateException.
        adapter.toJson(writer, value)
        writer.endObject()
    }

    internal fun writeBooleanJsonField(
            value: Boolean,
            adapter: JsonAdapter<Boolean>,
            writer: JsonWriter,
            key: String,
    ) {
        // Same value-then-name order as writeIntJson, here for Boolean values.
        adapter.toJson(writer, value)
        writer.name(key)
    }

    /**
     * The index checked is thisOffset + otherOffset. For example, offsets 2 and 1 on "abcd" with
     * 'D' and ignoreCase true compare against 'd' and return true. An index past the end throws
     * StringIndexOutOfBoundsException.
     */
    internal fun matchCharAt(
            thisOffset: Int,
            otherOffset: Int,
            string: String,
            char: Char,
            ignoreCase: Boolean
    ): Boolean = char.equals(string[thisOffset + otherOffset], ignoreCase)

    /**
     * TextUtils.equals is null-safe: two nulls count as equal, and a single null counts as
     * different.
     */
    internal fun isSameType(
            other: t_2,
            type: String,
    ): Boolean = TextUtils.equals(other.mr().getType(), type)

    /**
     * Follows the getAdServices pattern with one AndroidExceptionPreHandler, wrapping any
     * construction failure in ServiceConfigurationError.
     */
    internal fun getCoroutineExceptionHandlers(): Iterator<CoroutineExceptionHandler> = try {
        listOf<CoroutineExceptionHandler>(AndroidExceptionPreHandler())
                .iterator()
    } catch (e: Throwable) {
        throw ServiceConfigurationError(e.message, e)
    }

    /**
     * Supplies AndroidDispatcherFactory directly as the only main-dispatcher factory, with
     * failures wrapped the same way.
     */
    internal fun getMainDispatcherFactories(): Iterator<MainDispatcherFactory> = try {
        listOf<MainDispatcherFactory>(AndroidDispatcherFactory())
                .iterator()
    } catch (e: Throwable) {
        throw ServiceConfigurationError(e.message, e)
    }

    /**
     * Returns one MicrophoneRecorder, newly built on each call.
     */
    internal fun getCustomServiceFactories(): Iterator<MicrophoneCapture> = try {
        listOf<MicrophoneCapture>(
                MicrophoneRecorder(),
        ).iterator()
    } catch (e: Throwable) {
        throw ServiceConfigurationError(e.message, e)
    }

    /**
     * Builds the two reporters in list order. If the first constructor throws, the second is never
     * built and the whole call fails with ServiceConfigurationError.
     */
    internal fun getErrorReporters(): Iterator<ErrorReporter> = try {
        listOf<ErrorReporter>(
                BuglyErrorReporting(),
                BugsnagErrorReporting(),
        ).iterator()
    } catch (e: Throwable) {
        throw ServiceConfigurationError(e.message, e)
    }

    /**
     * Although this is a property, each read builds a new list and a new AutoLoadInterstitialAds.
     */
    internal val analyticsServices: Iterator<FullScreenAdsContract> get() {
        try {
            return listOf<FullScreenAdsContract>(
                    AutoLoadInterstitialAds(),
            ).iterator()
        } catch (error: Throwable) {
            throw ServiceConfigurationError(error.message, error)
        }
    }

    /**
     * Returns one new DefaultTrackerService per call, with failures wrapped as in getAdServices.
     */
    internal fun getTrackerServices(): Iterator<TrackerService> = try {
        listOf<TrackerService>(DefaultTrackerService()).iterator()
    } catch (e: Throwable) {
        throw ServiceConfigurationError(e.message, e)
    }

    /**
     * Returns one new PermissionsProvider per call, with failures wrapped the same way.
     */
    internal fun getPermissionServices(): Iterator<PermissionService> = try {
        listOf<PermissionService>(PermissionsProvider()).iterator()
    } catch (error: Throwable) {
        throw ServiceConfigurationError(error.message, error)
    }
}
