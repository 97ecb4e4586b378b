/*
 * Display strategy that selects through a BestRankFilter and names itself BEST_RANK. It can carry
 * banner retry settings that this class only stores.
 */
package ads.display;

import adsorting.AdFilter;
import adfilters.BestRankFilter;
import evvivan.AdUnitResultStorage;

import com.ixtenix.inventory.navidad.core.display.AdDisplayStrategies;

public class BestRankDisplayStrategy extends BaseDisplayStrategy {
    /** The banner's retry load interval and load counter limit from the strategy config; may be null. */
    public final Integer bannerRetryLoadIntervalSecs;
    public final Integer bannerLoadCounterLimit;

    /**
     * Leaves both banner settings null.
     */
    public BestRankDisplayStrategy(AdUnitResultStorage selector) {
        this(selector, null, null);
    }

    public BestRankDisplayStrategy(AdUnitResultStorage selector, Integer bannerRetryLoadIntervalSecs,
                                   Integer bannerLoadCounterLimit) {
        super(selector);
        this.bannerRetryLoadIntervalSecs = bannerRetryLoadIntervalSecs;
        this.bannerLoadCounterLimit = bannerLoadCounterLimit;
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
