package com.ixtenix.felis.core

import androidx.lifecycle.LifecycleOwner
import app.di.AppComponent
import com.ixtenix.compliance.api.Compliance
import com.ixtenix.felis.core.analytics.AnalyticsTracker
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.performance.AppStateMetadataTracker
import com.ixtenix.felis.core.performance.PerformanceTracker
import com.ixtenix.felis.core.session.AppLifecycle
import com.ixtenix.felis.core.session.Session

/**
 * Static access to the Felis core: the same component as [AppComponent.instance], under the
 * names its callers use. FelisInitProvider sets [component] at process start.
 */
object FelisCore {

    /**
     * The process-wide component, the one [AppComponent] holds; reading it before
     * FelisInitProvider has run throws IllegalStateException.
     */
    @JvmStatic
    var component: AppComponent
        @JvmName("requireComponent")
        get() = AppComponent.instance
        set(value) {
            AppComponent.component = value
        }

    @JvmStatic
    fun getComponent(): AppComponent = component

    @JvmStatic
    fun getCoreComponent(): AppComponent = component

    /** The process lifecycle owner. */
    @JvmStatic
    val processLifecycleOwner: LifecycleOwner
        @JvmName("processLifecycleOwner")
        get() = component.lifecycleOwner

    @JvmStatic
    fun getLifecycleOwner(): LifecycleOwner = component.lifecycleOwner

    /** The session of the app; Java callers use getSession(). */
    @JvmStatic
    val session: Session
        get() = component.session

    @JvmStatic
    fun session(): Session = session

    /** The remote config; Java callers use getConfig(). */
    @JvmStatic
    val config: Config
        @JvmName("requireConfig")
        get() = component.config

    @JvmStatic
    fun getConfig(): Config = config

    @JvmStatic
    fun analytics(): AnalyticsTracker = component.analytics

    @JvmStatic
    fun getAnalytics(): AnalyticsTracker = component.analytics

    @JvmStatic
    fun getAnalyticsTracker(): AnalyticsTracker = component.analytics

    @JvmStatic
    fun getPerformanceTracker(): PerformanceTracker = component.performanceTracker

    @JvmStatic
    fun getAppStateMetadataTracker(): AppStateMetadataTracker = component.appStateMetadataTracker

    @JvmStatic
    fun getAppLifecycle(): AppLifecycle = component.appLifecycle

    /** The compliance module (com.ixtenix.compliance.api.Compliance) the component holds. */
    @JvmStatic
    fun getCompliance(): Compliance = component.compliance

    /** The component, which hands out the networking services (connectivity, external HTTP). */
    @JvmStatic
    fun getNetworking(): AppComponent = component
}
