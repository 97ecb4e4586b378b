/*
 * Exposes coroutine dispatchers from the app component as plain Executors for Java callers, each
 * resolved once when the object is first used.
 */
package com.ixtenix.felis.core.compat

import app.di.AppComponent
import app.di.FelisComponentImpl
import java.util.concurrent.Executor
import kotlinx.coroutines.asExecutor

object CompatExecutors {
    /**
     * This and singleThreadExecutor cast the component to FelisComponentImpl; any other component
     * type throws ClassCastException during object initialization.
     */
    @JvmStatic
    val defaultExecutor: Executor = (AppComponent.getComponent() as FelisComponentImpl).unconfinedDispatcher.get().asExecutor()

    @JvmStatic
    val networkExecutor: Executor = AppComponent.getComponent().ioDispatcher.asExecutor()

    @JvmStatic
    val singleThreadExecutor: Executor = (AppComponent.getComponent() as FelisComponentImpl).dispatcherIo.get().asExecutor()
}
