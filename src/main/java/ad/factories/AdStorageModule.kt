/*
 * Builds one ad unit's strategy listener after a null check on the injected storage. Only the
 * controller storage reaches the listener; the checked storage is not passed on.
 */
package ad.factories

import ads.display.ForwardingStrategyListener
import ads.display.StrategyListener
import evvivan.AdUnitResultStorage

/**
 * The ad component's storage bindings that build a unit's strategy listener.
 */
object AdStorageModule {

    /**
     * The strategy listener of one ad unit: each result the display strategy selects is written
     * back to [adStorageController]. [storage] is the injected value checked under [name].
     */
    @JvmStatic
    fun provide(storage: AdUnitResultStorage?, name: String, adStorageController: AdUnitResultStorage): StrategyListener {
        // A null storage throws IllegalArgumentException whose message begins with name, before
        // any listener is made.
        requireNotNull(storage) { "$name must not be null" }
        return ForwardingStrategyListener(adStorageController)
    }
}
