/*
 * Reports errors through the Bugsnag Android SDK. load reads the manifest configuration, applies
 * error-type and breadcrumb limits from resources, registers BugsnagErrorEnricher and starts
 * Bugsnag, then fills the O7 metadata section in a coroutine. The lazily found dependencies are
 * shared with the enricher, which reads them when an event is sent.
 */
package com.ixtenix.felis.errorreporting.bugsnag

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.SystemClock
import androidx.fragment.app.FragmentActivity
import com.bugsnag.android.Bugsnag
import com.bugsnag.android.BreadcrumbType
import com.bugsnag.android.Configuration
import com.ixtenix.felis.errorreporting.ErrorReporter
import com.ixtenix.felis.errorreporting.FelisErrorReportingBreadcrumbType
import com.ixtenix.hankislands.mi.R
import java.util.Locale
import java.util.ServiceLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal const val ERROR_SECTION_O7 = "O7"
private const val PERFORMANCE_EVENT_LOAD = "BugsnagLoad"

class BugsnagErrorReporting : ErrorReporter {
    /**
     * Found once, on first access, as the first registered ServiceLoader provider; null when none
     * exists, so every use goes through safe calls.
     */
    val dependencies: BugsnagDependencies? by lazy {
        ServiceLoader.load(BugsnagDependencies::class.java, javaClass.classLoader).firstOrNull()
    }

    override fun reportBreadcrumb(message: String) {
        Bugsnag.leaveBreadcrumb(message)
    }

    override val reportingConfig: ErrorReporter.ReportingConfig? = null

    override fun logBreadcrumb(name: String?, metadata: Map<String, Any>, type: FelisErrorReportingBreadcrumbType) {
        // A null name becomes empty; the type name is upper-cased to pick the BreadcrumbType
        // constant, and valueOf throws if none matches.
        Bugsnag.leaveBreadcrumb(name.orEmpty(), metadata, BreadcrumbType.valueOf(type.toString().uppercase(Locale.ROOT)))
    }

    override fun reportException(throwable: Throwable) {
        Bugsnag.notify(throwable)
    }

    override fun logError(throwable: Throwable?, isCaught: Boolean, activity: FragmentActivity) {
    }

    override fun addUserDataMap(section: String, dictionary: Map<String, Any>) {
        for (key in dictionary.keys) {
            Bugsnag.clearMetadata(section, key)
        }
        Bugsnag.addMetadata(section, dictionary)
    }

    override fun addUserData(section: String, name: String, value: Any) {
        Bugsnag.clearMetadata(section, name)
        Bugsnag.addMetadata(section, name, value)
    }

    fun isEnabled(): Boolean {
        return Bugsnag.isStarted()
    }

    /**
     * Null when Bugsnag has no previous-run information.
     */
    override fun wasLastSessionCrash(): Boolean? = Bugsnag.getClient().lastRunInfo?.crashed

    override fun load(context: Context) {
        // Subtracted from loadedTime to give the recorded startup cost, e.g. 1200 and 1350 ms give
        // 150 ms.
        val startTime = SystemClock.elapsedRealtime()

        val config = loadConfig(context).also {
            // Failures here are ignored
            runCatching {
                System.loadLibrary("bugsnag-ndk")
                System.loadLibrary("bugsnag-plugin-android-anr")
            }
        }

        // Reported error types are controlled by resources
        val errorTypes = config.enabledErrorTypes
        errorTypes.anrs = context.resources.getBoolean(R.bool.felis_error_reporting_bugsnag_report_anr)
        errorTypes.ndkCrashes = context.resources.getBoolean(R.bool.felis_error_reporting_bugsnag_report_ndk_crashes)
        errorTypes.unhandledExceptions =
            context.resources.getBoolean(R.bool.felis_error_reporting_bugsnag_report_unhandled_exceptions)

        config.maxBreadcrumbs = context.resources.getInteger(R.integer.felis_error_reporting_bugsnag_max_breadcrumbs)

        // Registered before start so every event from this run passes through the enricher.
        config.addOnError(BugsnagErrorEnricher(this))

        Bugsnag.start(context, config)

        val loadedTime = SystemClock.elapsedRealtime()

        // Metadata below is added after start, so events reported before this coroutine runs lack
        // these O7 entries.
        GlobalScope.launch(Dispatchers.Main) {
            dependencies?.performanceTracker?.record(PERFORMANCE_EVENT_LOAD, loadedTime - startTime)

            // The observer is never removed, so the metadata tracks each later reporting ID
            // change; null IDs are skipped.
            dependencies?.config?.observe {
                getAccountInfo()?.reportingId
            }?.observeForever { reportingId ->

                if (reportingId != null) {
                    // Keeps only the text after the last dot, e.g. a.b.c becomes c; an ID without
                    // dots is kept whole.
                    Bugsnag.addMetadata(ERROR_SECTION_O7, "reportingId", reportingId.split(".").last())
                }
            }

            // Passes null when config or country info is missing.
            Bugsnag.addMetadata(ERROR_SECTION_O7, "isH", dependencies?.config?.getCountryInfo()?.isH)

            dependencies?.info?.getInstallerPackage()?.let { installerPackage ->
                Bugsnag.addMetadata(ERROR_SECTION_O7, "certificateFingerprint", installerPackage)
            }

            // The UID fetch, WebView details and the storage flag are gathered off the main
            // thread.
            withContext(Dispatchers.Default) {
                dependencies?.info?.fetchUid()?.let { uid ->
                    Bugsnag.addMetadata(ERROR_SECTION_O7, "uid", uid)
                }

                dependencies?.info?.deviceInfo?.networkInfo?.let {
                    Bugsnag.addMetadata(
                        ERROR_SECTION_O7,
                        "webView",
                        mapOf(
                            "version" to it.version,
                            "package" to it.packageName
                        )
                    )
                }

                // True only when FLAG_EXTERNAL_STORAGE is set in the application flags.
                Bugsnag.addMetadata(
                    ERROR_SECTION_O7,
                    "installedOnSdCard",
                    (context.applicationInfo.flags and ApplicationInfo.FLAG_EXTERNAL_STORAGE) == ApplicationInfo.FLAG_EXTERNAL_STORAGE
                )
            }
        }
    }

    private fun loadConfig(context: Context): Configuration {
        return try {
            // Any failure reading the manifest becomes an IllegalStateException, so load throws
            // before Bugsnag starts.
            Configuration.load(context)
        } catch (exc: Exception) {
            throw IllegalStateException("Bugsnag is unable to read config from manifest.", exc)
        }
    }
}
