/*
 * Finds AdvertisingIdFetcher implementations with ServiceLoader and loads each one with the
 * Context. It returns the single one, or null when none is registered.
 */
package app.di2

import advertising.AdvertisingIdFetcher
import android.content.Context
import java.util.ServiceLoader
import javax.inject.Provider

class ExtensionServiceProvider(
    val contextProvider: Provider<Context>
) : dagger.internal.Factory<Any?> {

    override fun get(): Any? = contextProvider.get().let { context ->
        ServiceLoader.load(AdvertisingIdFetcher::class.java, AdvertisingIdFetcher::class.java.classLoader).asSequence()
            .onEach { it.load(context) }
            .toList()
            .run {
                // Two or more registered fetchers throw IllegalStateException instead of one being
                // picked. Callers must handle a null result.
                when (size) {
                    in 0..1 -> this.firstOrNull() as AdvertisingIdFetcher?
                    else -> error("Multiple implementations available when expecting only one for: '${AdvertisingIdFetcher::class.java}'")
                }
            }
    }
}
