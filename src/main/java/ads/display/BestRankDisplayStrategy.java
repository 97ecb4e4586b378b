package ads.display;

import adsorting.AdFilter;
import adfilters.BestRankFilter;
import evvivan.AdUnitResultStorage;

import com.ixtenix.inventory.navidad.core.display.AdDisplayStrategies;

/**
 * Picks the first stored result that passes a BestRankFilter and reports itself as BEST_RANK.
 */
public class BestRankDisplayStrategy extends BaseDisplayStrategy {
    public BestRankDisplayStrategy(AdUnitResultStorage selector) {
        super(selector);
    }

    @Override
    public AdFilter createRanker() {
        return new BestRankFilter<>();
    }

    @Override
    public AdDisplayStrategies getName() {
        return AdDisplayStrategies.BEST_RANK;
    }
}
