package com.ixtenix.felis.core

import androidx.lifecycle.LifecycleOwner
import app.di.AppComponent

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
}
