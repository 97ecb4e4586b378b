/*
 * Maps a strategy configuration entry to the DisplayStrategy that AbstractAdListener selects with.
 */
package ads.display;

import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig;

public interface DisplayStrategyProvider {
    DisplayStrategy getAdDisplayStrategy(NavidAdConfig.DisplayStrategyConfig strategyConfig);
}
