/*
 * Wraps the AdUnitResultStorage from its provider in a new AdDisplayStrategyFactory each time get
 * is called.
 */
package ad.factories

import evvivan.AdUnitResultStorage
import ads.selection.AdDisplayStrategyFactory
import dagger.internal.Factory
import javax.inject.Provider

public class AdStorageBridgeFactory constructor(
    @JvmField public val adStorageControllerProvider: Provider<AdUnitResultStorage>
) : Factory<AdDisplayStrategyFactory> {

    /**
     * The storage is fetched once per call and handed straight to the constructor.
     */
    override fun get(): AdDisplayStrategyFactory =
        adStorageControllerProvider.get().let { adStorageController ->
            AdDisplayStrategyFactory(adStorageController)
        }

}
