/*
 * Skeleton of a display strategy. It builds its filter once at construction and answers each
 * selection by passing that filter to the result storage's findFirst.
 */
package ads.display;

import adsorting.AdFilter;
import evvivan.AdUnitResult;
import evvivan.AdUnitResultStorage;

public abstract class BaseDisplayStrategy implements DisplayStrategy {
    public AdUnitResultStorage selector;
    public AdFilter ranker;

    public BaseDisplayStrategy(AdUnitResultStorage selector) {
        this.selector = selector;
        // createRanker runs inside this constructor, before any subclass field is assigned, so an
        // override must not read subclass fields.
        this.ranker = createRanker();
    }

    @Override
    public AdUnitResult resolveSelection() {
        return selector.findFirst(ranker);
    }

    public abstract AdFilter createRanker();
}
