package com.ixtenix.felis.errorreporting

import android.content.Context
import androidx.fragment.app.FragmentActivity

/**
 * Static facade over the registered [ErrorReporter] backends: each call goes to all of them.
 * [load] starts them; FelisErrorReportingInitProvider calls it at process start.
 */
object FelisErrorReporting {

    private val reporters: List<ErrorReporter>
        get() = ErrorReporter.getInstance()

    @JvmStatic
    fun load(context: Context) {
        reporters.forEach { it.load(context) }
    }

    /** Leaves a breadcrumb "tag: message". */
    @JvmStatic
    fun reportBreadcrumb(tag: String, message: String) {
        reporters.forEach { it.reportBreadcrumb("$tag: $message") }
    }

    @JvmStatic
    @JvmOverloads
    fun reportBreadcrumbWithMetadata(
        message: String?,
        metadata: Map<String, Any>,
        type: FelisErrorReportingBreadcrumbType = FelisErrorReportingBreadcrumbType.Manual
    ) {
        reporters.forEach { it.logBreadcrumb(message, metadata, type) }
    }

    @JvmStatic
    fun reportNonFatalError(throwable: Throwable) {
        reporters.forEach { it.reportException(throwable) }
    }

    /** Attaches key = value under section to later reports. */
    @JvmStatic
    fun addMetadata(section: String, key: String, value: Any) {
        reporters.forEach { it.addUserData(section, key, value) }
    }

    /** Sends the collected logs, with the throwable if there is one. */
    @JvmStatic
    fun sendLogs(throwable: Throwable?, isCaught: Boolean, activity: FragmentActivity) {
        reporters.forEach { it.logError(throwable, isCaught, activity) }
    }
}
