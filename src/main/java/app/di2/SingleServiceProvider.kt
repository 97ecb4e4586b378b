/*
 * Supplies the AdPlacementRegistry. Every element of the sequence from coil.disk.c_2.y() is cast
 * to a Context loader and loaded, and the single result is returned.
 */
package app.di2

import android.content.Context
import app.ads.placement.AdPlacementRegistry
import app.loader.Loader
import javax.inject.Provider

class SingleServiceProvider(
    val contextProvider: Provider<Context>
) : dagger.internal.Factory<Any?> {

    /**
     * All elements are loaded before the count is checked. An element that is not an
     * AdPlacementRegistry fails at the cast instead of being skipped.
     */
    override fun get(): Any? = contextProvider.get().let { context ->
        coil.disk.c_2.y().asSequence()
            .onEach { (it as Loader<Context>).load(context) }
            .toList()
            .run {
                // At most one implementation may be registered; none yields null
                when (size) {
                    in 0..1 -> this.firstOrNull() as AdPlacementRegistry?
                    else -> error("Multiple implementations available when expecting only one for: '${AdPlacementRegistry::class.java}'")
                }
            }
    }
}
