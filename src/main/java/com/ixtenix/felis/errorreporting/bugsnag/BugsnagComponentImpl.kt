package com.ixtenix.felis.errorreporting.bugsnag

import app.di.AppComponent
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.info.ExtendedEnvironmentInfo
import com.ixtenix.felis.core.performance.PerformanceTracker
import com.ixtenix.felis.core.session.Session

/**
 * The Bugsnag backend's dependencies, taken from the app's component. A member whose binding
 * the component cannot give yet is null, so its metadata is skipped. [module] is the unused
 * module argument of the generated form.
 */
class BugsnagComponentImpl(
    private val appComponent: AppComponent,
    @Suppress("UNUSED_PARAMETER") module: Any?
) : BugsnagDependencies {

    override val session: Session?
        get() = runCatching { appComponent.session }.getOrNull()

    override val config: Config?
        get() = runCatching { appComponent.config }.getOrNull()

    override val info: ExtendedEnvironmentInfo?
        get() = runCatching { appComponent.environmentInfo }.getOrNull()

    override val performanceTracker: PerformanceTracker?
        get() = runCatching { appComponent.performanceTracker }.getOrNull()
}
