package com.ixtenix.felis.errorreporting.bugly

import app.di.AppComponent

/**
 * Used as the lazy initializer, so it runs at most once, and a failed build gives null for the
 * owner's lifetime.
 */
class ComponentLoader(private val owner: BuglyErrorReporting) : () -> ReportingComponent? {

    override fun invoke(): ReportingComponent? {
        // Any failure while building the component leaves reporting without it
        return kotlin.runCatching {
            ReportingComponentImpl(AppComponent.instance, null)
        }.getOrNull()
    }
}
