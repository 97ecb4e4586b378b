/*
 * StrategyListener that stores each selection result by passing it to the AdUnitResultStorage's
 * update method.
 */
package ads.display;

import evvivan.AdUnitResult;
import evvivan.AdUnitResultStorage;

public class ForwardingStrategyListener implements StrategyListener {
    public final AdUnitResultStorage selector;

    public ForwardingStrategyListener(AdUnitResultStorage selector) {
        this.selector = selector;
    }

    @Override
    public void onSelected(AdUnitResult selectionResult) {
        selector.update(selectionResult);
    }
}
