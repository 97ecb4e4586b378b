/*
 * Chooses the display strategy named by a display-strategy config. Only the best-rank strategy is
 * built, from the shared result storage and the config's banner retry interval and load counter
 * limit; every other case returns null to the caller.
 */
package ads.selection

import ads.display.DisplayStrategy
import ads.display.DisplayStrategyProvider
import app.logging.LoggerProvider
import evvivan.AdUnitResultStorage
import com.ixtenix.inventory.navidad.core.display.AdDisplayStrategies
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig
import ads.display.BestRankDisplayStrategy

class AdDisplayStrategyFactory(private val adUnitResultStorage: AdUnitResultStorage) : DisplayStrategyProvider {
    override fun getAdDisplayStrategy(dsConfig: NavidAdConfig.DisplayStrategyConfig): DisplayStrategy? {
        val displayStrategyName = dsConfig.id
        // A null id skips the lookup and leaves strategy null, so the method returns null.
        val strategy = displayStrategyName?.let { AdDisplayStrategies.forName(it) }
        if (strategy == AdDisplayStrategies.BEST_RANK) {
            return BestRankDisplayStrategy(
                adUnitResultStorage,
                dsConfig.bannerRetryLoadIntervalSecs,
                dsConfig.bannerLoadCounterLimit,
            )
        }
        LoggerProvider.getLogger()
        return null
    }
}
