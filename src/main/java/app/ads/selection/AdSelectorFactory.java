/*
 * Picks the stop policy for ad selection from a StopConditions value; only FINITE_ITERATION reads
 * the selector config, taking its maximum iteration count.
 */
package app.ads.selection;

import app.ads2.AdFillResult;
import app.ads2.AdStopPolicy;
import app.ads2.IterationStopPolicy;
import app.ads2.NoConfigStopPolicy;
import com.ixtenix.inventory.navidad.core.common.StopConditions;
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig;

public class AdSelectorFactory {
    public AdFillResult select(StopConditions stopConditions, NavidAdConfig.AdSelectorConfig selectorConfig) {
        switch (stopConditions) {
            case FORCE:
                return new AdStopPolicy();
            // UNKNOWN, and any value without a case, throws UnsupportedOperationException rather
            // than falling back to a policy.
            case UNKNOWN:
                throw new UnsupportedOperationException();

            case FINITE_ITERATION:
                return new IterationStopPolicy(selectorConfig.getMaxIteration());

            case STORAGE_FULL:
                // STORAGE_FULL uses IterationStopPolicy through its no-argument constructor,
                // without reading the config.
                return new IterationStopPolicy();

            case NO_CONFIG:
                return new NoConfigStopPolicy();

            default:
                throw new UnsupportedOperationException();
        }
    }
}
