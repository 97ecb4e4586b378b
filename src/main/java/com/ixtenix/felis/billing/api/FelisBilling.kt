/*
 * Keeps the single Billing behind a lock on this object: load finds and loads it once, and
 * instance hands it out afterwards.
 */
package com.ixtenix.felis.billing.api

import android.content.Context
import java.util.ServiceLoader

/**
 * Entry point to the app's [Billing]: the single implementation registered for [Billing] through
 * ServiceLoader, loaded once with the application context.
 */
object FelisBilling {

    private var billing: Billing? = null

    /**
     * Fails if [load] has not run yet.
     */
    @JvmStatic
    val instance: Billing
        get() = synchronized(this) { checkNotNull(billing) { "Billing is not loaded" } }

    /**
     * Loads the registered implementation on the first call; later calls return the same one.
     */
    @JvmStatic
    fun load(context: Context): Billing = synchronized(this) {
        billing ?: run {
            val implementations = ServiceLoader.load(Billing::class.java, Billing::class.java.classLoader).toList()
            // Zero or several registrations throw IllegalStateException; with two, for instance,
            // the message ends with "found 2".
            check(implementations.size == 1) {
                "Expecting exactly one implementation of '${Billing::class.java.name}', found ${implementations.size}"
            }
            implementations.first().also {
                // Stored before load runs, so a reentrant call from inside that load gets this
                // instance rather than starting another.
                billing = it
                it.load(context.applicationContext)
            }
        }
    }
}
