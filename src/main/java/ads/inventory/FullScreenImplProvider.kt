/*
 * Dagger factory that finds interstitial implementations through FullScreenServiceLookup, loads
 * each with the injected Context, and returns the single one found as a FullScreenAdsContract. It
 * returns null when none exist, and finding more than one is an error.
 */
package ads.inventory

import android.content.Context
import dagger.internal.Factory
import javax.inject.Provider as InstanceProvider
import ads.fullscreen.FullScreenAdsContract
import app.loader.Loader
import services.FullScreenServiceLookup
import java.util.Objects

class FullScreenImplProvider(
    private val contextProvider: InstanceProvider<Context>
) : Factory<FullScreenAdsContract?> {
    override fun get(): FullScreenAdsContract? {
        val context = contextProvider.get()
        Objects.requireNonNull(AdsModules.Companion)
        val iterator = FullScreenServiceLookup.interstitials()
        val implementations = ArrayList<Loader<Context>>()
        while (iterator.hasNext()) {
            val implementation = iterator.next() as Loader<Context>
            implementation.load(context)
            implementations.add(implementation)
        }
        // At most one implementation module may be present
        if (implementations.size > 1) {
            throw IllegalStateException(
                "Multiple implementations available when expecting only one for: '${FullScreenAdsContract::class.java.name}'"
            )
        }
        return implementations.firstOrNull() as FullScreenAdsContract?
    }
}
