/*
 * Dagger factory that finds BillingFlowLauncher implementations through ServiceLoader and loads
 * each one with the injected context. It returns the only one found, or null if none is found, and
 * throws IllegalStateException for more than one. Reading Constants.value first initializes
 * Constants, which in turn initializes Sentinels.
 */
package app.context

import android.content.Context
import app.loader.Loader
import app.services.api.BillingFlowLauncher
import dagger.internal.Factory as c_2
import javax.inject.Provider as ValueProvider
import java.util.ServiceLoader

class SingleServiceFactory(private val contextProvider: ValueProvider<Context>) : c_2<BillingFlowLauncher?> {
    override fun get(): BillingFlowLauncher? {
        val context = contextProvider.get()
        // Reading the field makes Constants initialize.
        Constants.value
        val iterator = ServiceLoader.load(
            BillingFlowLauncher::class.java,
            BillingFlowLauncher::class.java.classLoader
        ).iterator()
        val list = ArrayList<Loader<Context>>()
        while (iterator.hasNext()) {
            val loader: Loader<Context> = iterator.next()
            // Every implementation is loaded before the count check, so load side effects happen
            // even when the call then throws.
            loader.load(context)
            list.add(loader)
        }
        if (list.size > 1) {
            throw IllegalStateException(
                "Multiple implementations available when expecting only one for: '" +
                    BillingFlowLauncher::class.java.name + '\''
            )
        }
        return list.firstOrNull() as BillingFlowLauncher?
    }
}
