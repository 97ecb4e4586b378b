/*
 * Builds an AdDisplayStrategyFactory around the AdUnitResultStorage supplied by the injected
 * provider, and hands it to Dagger typed only as Any.
 */
package ad.factories

import evvivan.AdUnitResultStorage
import ads.selection.AdDisplayStrategyFactory
import dagger.internal.Factory
import javax.inject.Provider

class AdStorageControllerFactory (
    private val adStorageController: Provider<AdUnitResultStorage>
) : Factory<Any> {
    /**
     * Each call builds a new strategy factory, and the provider's scope decides whether the
     * storage is shared.
     */
    override fun get(): Any {
        // Module constant is read but not used
        val o = ConstantZeroA.ZERO
        return AdDisplayStrategyFactory(adStorageController.get())
    }
}
