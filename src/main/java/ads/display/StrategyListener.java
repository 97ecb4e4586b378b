/*
 * Callback receiving a selection result; AbstractAdListener exposes one through
 * getSelectionListener.
 */
package ads.display;

import evvivan.AdUnitResult;

public interface StrategyListener {
    void onSelected(AdUnitResult selectionResult);
}
