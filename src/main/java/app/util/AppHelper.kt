/*
 * Collects static helpers in the companion: user agent lookup, dp-to-pixel rounding, URL checks
 * and opening, progression and modulo math, collection-to-array copying, recursive file deletion
 * and device category detection. The class itself implements several listener and DNS interfaces,
 * mostly with empty bodies, and resolves host names through InetAddress. The companion fields are
 * shared mutable state. getDeviceCategory reads uiModeManager, so that field must be assigned
 * before the call or the result is always OTHER.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package app.util

import android.app.Activity
import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.WebSettings
import androidx.fragment.app.Fragment
import app.HelperUtils
import app.ads.renderer.ImpressionTracker
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import app.logging.LoggerProvider
import navigation2.NavigationProvider
import coil.network.NetworkObserver as b_2
import com.bugsnag.android.internal.InternalMetrics as i_2
import com.iab.omid.library.outfit7.adsession.DeviceCategory
import com.ixtenix.felis.navigation.Navigation
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter
import com.ixtenix.inventory.navidad.core.common.AdSelectorCompletionListener
import com.ixtenix.inventory.navidad.core.common.ServiceContext
import java.io.File
import java.net.InetAddress
import java.net.URL
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import kotlin.reflect.KClass
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.selects.SelectBuilder
import kotlinx.coroutines.selects.onTimeout
import compliance.consent.ConsentListener
import okhttp3.Dns
import okhttp3.Response as a0_2

class AppHelper : b_2, i_2, AdSelectorCompletionListener<a0_2>, Dns {
    constructor()

    companion object {
        var consentListener:ConsentListener? = null

        var uiModeManager: UiModeManager? = null
        var initialized: Boolean = false


        // Two separate instances, both created eagerly when the companion is first loaded.
        val instance: AppHelper =
            AppHelper()
        val defaultInstance: AppHelper =
            AppHelper()

        // Shared zero-length array returned for empty collections, so no new array is allocated
        // each time.
        val EMPTY_ARRAY: Array<out Any?> = arrayOfNulls<Any?>(0)

        /** Largest array size used when growing an array while copying a collection. */
        private const val iTERATOR_MAX_ARRAY_SIZE = 2147483645

        // Prefers the WebView default user agent and falls back to the http.agent system property.
        // Each candidate is kept only if every character is printable ASCII or a tab, and the
        // result is an empty string when neither qualifies.
        fun getUserAgent(context: Context): String {
            val webUa = WebSettings.getDefaultUserAgent(context)?.takeIf { isPrintableAscii(it) }
            return webUa ?: System.getProperty("http.agent")
                ?.takeIf { isPrintableAscii(it) }.orEmpty()
        }

        fun isPrintableAscii(s: String): Boolean = s.all { it.code in 0x20..0x7E || it == '\t' }

        fun dpToPx(dp: Float, context: Context): Int {
            val metrics = context.resources.displayMetrics
            val px = dp * metrics.density
            // Adding 0.5 before truncating rounds half up for positive values. For example, 10 dp
            // at density 2.625 gives 26.25, then 26.75, then 26.
            return (px + 0.5f).toInt()
        }



        fun isValidUrl(urlString: String): Boolean {
            return try {
                val u = URL(urlString)
                u.toURI()
                true
            } catch (e: Throwable) {
                false
            }
        }

        fun getNavigation(fragment: Fragment): Navigation {
            // requireActivity throws IllegalStateException when the fragment is not attached.
            val activity = fragment.requireActivity()
            return NavigationProvider.getNavigation(activity)
        }

        // Computes the last value reached by stepping from start toward end. With start 0, end 10
        // and step 3, the result is 10 − floorMod(1 − 0, 3) = 9. With start 10, end 0 and step −3,
        // the result is 0 + floorMod(1 − 0, 3) = 1. An empty or single-element range returns end.
        fun getProgressionLastElement(start: Int, end: Int, step: Int): Int =
            when {
                step > 0 -> when {
                    start >= end -> end
                    else -> end - floorMod(floorMod(end, step) - floorMod(start, step), step)
                }
                step < 0 -> when {
                    start <= end -> end
                    else -> end + floorMod(floorMod(start, -step) - floorMod(end, -step), -step)
                }
                else -> throw IllegalArgumentException("Step is zero.")
            }

        // For a positive y the result lies in [0, y), for example floorMod(−7, 3) gives −1 + 3 =
        // 2. A y of zero throws ArithmeticException.
        fun floorMod(x: Int, y: Int): Int {
            val mod = x % y
            return if (mod < 0) mod + y else mod
        }

        fun floorModLong(x: Long, y: Long): Long {
            val mod = x % y
            return if (mod < 0L) mod + y else mod
        }

        @OptIn(ExperimentalCoroutinesApi::class)
        fun <R> selectTimeout(builder: SelectBuilder<R>, timeMillis: Long, block: suspend () -> R) {
            // The block runs only if no other clause of the select is chosen within timeMillis.
            builder.onTimeout(timeMillis, block)
        }

        @JvmStatic
        fun runOnMainThread(runnable: Runnable) {
            // Posting always queues the runnable, so it runs later even when called from the main
            // thread.
            Handler(Looper.getMainLooper()).post(runnable)
        }

        fun <T> arrayIterator(array: Array<T>): Iterator<T> = array.iterator()

        // Any exception from startActivity, such as when no app handles the URI, is reported as a
        // non-fatal error and turned into false.
        fun openUrl(url: String, activity: Activity): Boolean = runCatching {
            Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(url) }.let(activity::startActivity)
            true
        }.onFailure {
            FelisErrorReporting.reportNonFatalError(it)
        }.getOrDefault(false)

        fun checkParallelism(parallelism: Int) {
            require(parallelism >= 1) {
                "Expected positive parallelism level, but got $parallelism"
            }
        }

        // Returns false when the file does not exist, and returns delete() for a plain file. For a
        // directory, every child is attempted even after one fails, and the directory itself is
        // deleted only if all children succeeded.
        fun deleteRecursively(first: File): Boolean {
            val x = first.exists()
            var z = x
            if (x) {
                if (!first.isDirectory) {
                    return first.delete()
                }
                var z2 = true
                for (child in first.listFiles()) {
                    val b = deleteRecursively(child!!)
                    z2 = z2 and b
                }
                if (z2 && first.delete())
                    return z
            }
            z = false
            return z
        }

        @Suppress("UNCHECKED_CAST")
        fun <T : Any> castTo(kClass: KClass<T>, value: Any?): T =
            if (kClass.isInstance(value))
                // isInstance is false for null, so a null value also ends in ClassCastException.
                value as T
            else
                throw ClassCastException("Value cannot be cast to ${kClass.qualifiedName}")

        fun cancellationWithCause(message: String, cause: Throwable): CancellationException =
            CancellationException(message).apply { initCause(cause) }

        // Reads the "kvtT" custom parameter. A missing, non-numeric, zero or negative value gives
        // 0.0, while "1.5" gives 1.5.
        fun getKvtValue(adapter: AdAdapter): Double {
            val customParams: Map<String, Any?> = adapter.getCustomParameters() ?: emptyMap()
            val kvtValueString = customParams["kvtT"]?.toString()
            return kvtValueString?.toDoubleOrNull()?.takeIf { it > 0.0 } ?: 0.0
        }

        fun getDeviceCategory(): DeviceCategory {
            val manager = uiModeManager ?: return DeviceCategory.OTHER
            return when (manager.currentModeType) {
                Configuration.UI_MODE_TYPE_NORMAL -> DeviceCategory.MOBILE
                Configuration.UI_MODE_TYPE_TELEVISION -> DeviceCategory.CTV
                else -> DeviceCategory.OTHER
            }
        }

        // Allocates size() slots up front. If the iterator yields more elements, the array grows
        // by about half. If it yields fewer, the array is trimmed to the count actually read.
        fun Collection<*>.toArray(): Array<out Any?> {
            if (isEmpty()) return AppHelper.EMPTY_ARRAY
            val iterator = iterator()
            if (!iterator.hasNext()) return AppHelper.EMPTY_ARRAY
            var i = 0
            var result = arrayOfNulls<Any?>(size)
            while (true) {
                result[i++] = iterator.next()
                if (i >= result.size) {
                    if (!iterator.hasNext()) return result
                    // ushr treats an overflowed i * 3 + 1 as unsigned, so the 1.5× growth stays
                    // correct past Int.MAX_VALUE / 3; for example, i = 4 gives 13 ushr 1 = 6. When
                    // growth no longer increases the size, the array is capped at the limit or
                    // OutOfMemoryError is thrown.
                    val newSize = i * 3 + 1 ushr 1
                    result = result.copyOf(if (newSize > i) newSize else if (i < iTERATOR_MAX_ARRAY_SIZE) iTERATOR_MAX_ARRAY_SIZE
                    else throw OutOfMemoryError())
                } else if (!iterator.hasNext()) return result.copyOf(i)
            }
        }

        @Suppress("UNCHECKED_CAST")
        fun Collection<*>.toArrayInto(array: Array<Any?>): Array<out Any?> {
            if (isEmpty()) {
                if (array.size > 0) array[0] = null
                return array
            }
            val iterator = iterator()
            if (!iterator.hasNext()) {
                if (array.size > 0) array[0] = null
                return array
            }
            var i = 0
            var result: Array<Any?> = array.let {
                if (size <= it.size) it else java.lang.reflect.Array.newInstance(
                    it.javaClass.componentType,
                    size
                ) as Array<Any?>
            }
            while (true) {
                result[i++] = iterator.next()
                if (i >= result.size) {
                    // check if we have more elements
                    if (!iterator.hasNext()) return result
                    val newSize = i * 3 + 1 ushr 1
                    result = result.copyOf(if (newSize > i) newSize else if (i < iTERATOR_MAX_ARRAY_SIZE) iTERATOR_MAX_ARRAY_SIZE
                    else throw OutOfMemoryError())
                } else if (!iterator.hasNext()) {
                    if (result === array) {
                        // The null after the last element lets the caller find where the copied
                        // elements end in an oversized array.
                        array[i] = null // null-terminate
                        return array
                    }
                    return result.copyOf(i)
                }
            }
        }
    }

    /**
     * Accepts a tracker but stores nothing from it.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(impressionTracker: ImpressionTracker)


    override fun onError(error: Throwable, serviceContext: ServiceContext) {
        val url = serviceContext.params["key_url"] as String?
        LoggerProvider.getLogger()
        error.message
    }

    override fun setConfigDifferences(serviceContext: Map<String, Any>) {
    }



    override fun onComplete(adAdapter: a0_2, serviceContext: ServiceContext) {
        val url = serviceContext.params["key_url"] as String?
        LoggerProvider.getLogger()
        // Closes the completed value passed in.
        adAdapter.close()
    }

    override fun setMetadataTrimMetrics(p0: Int, p1: Int) {
    }

    override fun setCallbackCounts(params: Map<String, Int>) {
    }

    override fun notifyAddCallback(field: String) {
    }

    override fun notifyRemoveCallback(field: String) {
    }

    /**
     * Always reports online.
     */
    override val isOnline: Boolean
        get() = true

    override fun setBreadcrumbTrimMetrics(
        p0: Int,
        p1: Int
    ) {

    }


    override fun toJsonableMap(): Map<String, Any> {
        return emptyMap()
    }

    override fun onStart(serviceContext: ServiceContext) {
        val url = serviceContext.params["key_url"] as String?
        LoggerProvider.getLogger()
    }

    override fun shutdown() {
    }

    @Throws(UnknownHostException::class)
    override fun lookup(hostname: String): List<InetAddress> {
        try {
            return InetAddress.getAllByName(hostname).toList()
        } catch (e: NullPointerException) {
            val x = UnknownHostException("Broken system behaviour for dns lookup of $hostname").apply { initCause(e) }
            throw x
        }
    }
}
