/*
 * Exceptions thrown by run() leave call() unchanged, since nothing catches them.
 */
package com.ixtenix.inventory.navidad.core.common

import java.util.concurrent.Callable

/**
 * Lets a runnable go where a callable is taken; the result is Unit.
 */
class RunnableCallable(private val runnable: Runnable) : Callable<Unit> {
    override fun call() {
        runnable.run()
    }
}
