/*
 * Contract for choosing an ad: AbstractAdListener treats a null from resolveSelection as no ad and
 * puts getName's id into analytics events.
 */
package ads.display;

import evvivan.AdUnitResult;

import com.ixtenix.inventory.navidad.core.display.AdDisplayStrategies;

public interface DisplayStrategy {
    AdUnitResult resolveSelection();

    AdDisplayStrategies getName();
}
