/*
 * Dagger factory that finds rewarded-ad implementations through FullScreenServiceLookup, loads
 * each with the injected Context, and returns the only one as RewardedAds. It returns null when
 * none are found, and throws IllegalStateException when two or more are found.
 */
package ads.inventory

import android.content.Context
import dagger.internal.Factory
import javax.inject.Provider as InstanceProvider
import app.loader.Loader
import rewarded.RewardedAds
import services.FullScreenServiceLookup
import java.util.Objects

class InventoryImplProvider(
    private val contextProvider: InstanceProvider<Context>
) : Factory<RewardedAds?> {
    override fun get(): RewardedAds? {
        val context = contextProvider.get()
        Objects.requireNonNull(AdsModules.Companion)
        val iterator = FullScreenServiceLookup.rewardedAds()
        val implementations = ArrayList<Loader<Context>>()
        while (iterator.hasNext()) {
            val implementation = iterator.next() as Loader<Context>
            implementation.load(context)
            implementations.add(implementation)
        }
        // At most one implementation module may be present
        if (implementations.size > 1) {
            throw IllegalStateException(
                "Multiple implementations available when expecting only one for: '${RewardedAds::class.java.name}'"
            )
        }
        // The single loaded implementation must also implement RewardedAds, otherwise this cast
        // throws.
        return implementations.firstOrNull() as RewardedAds?
    }
}
