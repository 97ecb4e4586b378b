/*
 * Dagger factory whose get() wraps the provided result storage in a new AdDisplayStrategyFactory,
 * returned as Any.
 */
package ad.factories

import evvivan.AdUnitResultStorage
import ads.selection.AdDisplayStrategyFactory
import javax.inject.Provider

class AdStorageFactory(
    private val adStorageControllerProvider: Provider<AdUnitResultStorage>,
) : dagger.internal.Factory<Any> {

    override fun get(): Any = AdDisplayStrategyFactory(
        adUnitResultStorage = adStorageControllerProvider.get(),
    )
}
