/*
 * Routes the app's error reporting to the Bugly crash SDK. load must be called first: it keeps the
 * context that the user-data methods need, initialises Bugly with a crash callback, and schedules
 * a main-thread coroutine. That coroutine tags reports with device id, country and reportingId.
 * Both the coroutine and the callback read the lazy component and skip their work when it is null.
 */
package com.ixtenix.felis.errorreporting.bugly

import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.fragment.app.FragmentActivity
import app.net.errors.stackTraceToString
import com.ixtenix.felis.errorreporting.ErrorReporter
import com.ixtenix.felis.errorreporting.FelisErrorReportingBreadcrumbType
import com.ixtenix.hankislands.mi.R
import com.tencent.bugly.crashreport.BuglyLog
import com.tencent.bugly.crashreport.CrashReport
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BuglyErrorReporting : ErrorReporter {

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    lateinit var context: Context

    /**
     * Built once, on first access, by ComponentLoader; it stays null when building failed, so
     * every reader has to check it.
     */
    val component by lazy(ComponentLoader(this))

    override val reportingConfig: ErrorReporter.ReportingConfig?
        get() = null

    override fun load(arg: Context) {
        this.context = arg

        // Main is not an immediate dispatcher, so when load runs on the main thread this block
        // starts only after load returns, which is after initCrashReport.
        GlobalScope.launch(Dispatchers.Main) {
            val nnr = component ?: return@launch
            with(nnr) {
                val id = infoProvider.fetchUid()
                CrashReport.setDeviceId(arg, id)
                // A blank country code falls back to the device locale
                val countryCode = config.getAppInfo()?.clientCountryCode?.ifBlank { null }
                    ?: Locale.getDefault().country
                CrashReport.putUserData(arg, "countryCode", countryCode)
                // Missing country info gives the literal string "null".
                CrashReport.putUserData(arg, "isH", config.getCountryInfo()?.isH.toString())

                // The observer has no lifecycle owner, so each later non-null reportingId is
                // pushed as user data.
                config.observe { getAccountInfo()?.reportingId }
                    .observeForever { reportingId ->
                        reportingId?.let {
                            CrashReport.putUserData(arg, "reportingId", it)
                        }
                    }
            }
        }

        // The callback is attached to the strategy before initCrashReport, so it is active from
        // initialisation.
        CrashReport.UserStrategy(this.context).apply {
            setCrashHandleCallback(CrashCallback(this@BuglyErrorReporting))
        }.let { strategy ->
            CrashReport.initCrashReport(
                arg,
                arg.getString(R.string.felis_bugly_app_id),
                false,
                strategy
            )
        }
    }

    override fun reportException(e: Throwable) {
        CrashReport.postCatchedException(e)
    }

    override fun reportBreadcrumb(breadcrumb: String) {
        BuglyLog.d("breadcrumb", breadcrumb)
    }

    override fun addUserData(userDataTag: String, name: String, value: Any) {
        // The key is the tag in brackets followed by the name, e.g. tag "net" and name "code" give
        // "[net]code"; context must already be set by load.
        CrashReport.putUserData(context, "[$userDataTag]$name", value.toString())
    }

    override fun addUserDataMap(userDataTag: String, map: Map<String, Any>) {
        map.forEach { entry ->
            CrashReport.putUserData(
                context,
                "[$userDataTag]${entry.key}",
                entry.value.toString()
            )
        }
    }

    override fun logBreadcrumb(
        message: String?,
        data: Map<String, Any>,
        type: FelisErrorReportingBreadcrumbType
    ) {
        BuglyLog.d(
            "breadcrumb",
            "type: $type message: $message data: $data"
        )
    }

    override fun logError(throwable: Throwable?, tag: Boolean, fragmentActivity: FragmentActivity) {
        BuglyLog.w("sendLogs", throwable?.let { stackTraceToString(it) })
    }

    override fun wasLastSessionCrash(): Boolean? {
        return CrashReport.isLastSessionCrash()
    }
}
