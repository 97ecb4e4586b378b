package com.ixtenix.felis.errorreporting.bugly

import app.di.AppComponent
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.info.ExtendedEnvironmentInfo

/**
 * The Bugly backend's dependencies, taken from the app's component when first read. [module] is
 * the unused module argument of the generated form.
 */
class ReportingComponentImpl(
    private val appComponent: AppComponent,
    @Suppress("UNUSED_PARAMETER") module: Any?
) : ReportingComponent {

    override val config: Config by lazy { appComponent.config }

    override val infoProvider: ExtendedEnvironmentInfo by lazy { appComponent.environmentInfo }
}
