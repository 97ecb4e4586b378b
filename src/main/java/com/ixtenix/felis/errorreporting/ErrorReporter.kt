package com.ixtenix.felis.errorreporting

import android.content.Context
import androidx.fragment.app.FragmentActivity
import java.util.ServiceLoader

/**
 * A crash and error reporting backend (Bugly, Bugsnag). FelisErrorReporting loads every
 * registered one and hands each call to all of them.
 */
interface ErrorReporter {

    /** Backend-specific settings; null when the backend has none. */
    val reportingConfig: ReportingConfig?

    fun load(arg: Context)

    fun reportException(e: Throwable)

    fun reportBreadcrumb(breadcrumb: String)

    fun addUserData(userDataTag: String, name: String, value: Any)

    fun addUserDataMap(userDataTag: String, map: Map<String, Any>)

    fun logBreadcrumb(message: String?, data: Map<String, Any>, type: FelisErrorReportingBreadcrumbType)

    fun logError(throwable: Throwable?, tag: Boolean, fragmentActivity: FragmentActivity)

    /** Whether the previous run ended in a crash; null when the backend cannot tell. */
    fun wasLastSessionCrash(): Boolean?

    /** Settings a backend may expose. */
    interface ReportingConfig

    companion object {

        /**
         * The registered backends (META-INF/services), loaded once, in registration order.
         */
        @JvmStatic
        fun getInstance(): List<ErrorReporter> = reporters

        private val reporters: List<ErrorReporter> by lazy {
            ServiceLoader.load(ErrorReporter::class.java, ErrorReporter::class.java.classLoader).toList()
        }
    }
}
