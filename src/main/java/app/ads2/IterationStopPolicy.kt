/*
 * Both modes hang on whether maxIteration is null, and all three overrides branch on that one
 * field, so they always agree.
 */
package app.ads2

import app.ad.loader.AdConfig2
import com.ixtenix.inventory.navidad.core.common.StopConditions

/**
 * Ends a selection after a finite number of passes (FINITE_ITERATION: the pass number, the
 * config's ttl, reached maxIteration), or, built without a maximum, once the unit's result
 * storage holds a ready ad (STORAGE_FULL). The storage condition is a fill, and it takes priority
 * over the other matching conditions.
 */
class IterationStopPolicy private constructor(private val maxIteration: Int?) : AdFillResult {

    /**
     * The cast to Int? makes the call pick the private constructor; without it, this(maxIteration)
     * would call this same constructor again.
     */
    constructor(maxIteration: Int) : this(maxIteration as Int?)

    constructor() : this(null)

    /**
     * With maxIteration 3, a config at ttl 2 continues and one at ttl 3 stops. Without a maximum,
     * a config with no listener counts 0 active ads and is never stopped by this condition.
     */
    override fun shouldStop(config: AdConfig2): Boolean =
        maxIteration?.let { config.ttl >= it } ?: ((config.listener?.countActive() ?: 0) > 0)

    override fun isPersistent(): Boolean = maxIteration == null

    override fun getName(): StopConditions =
        if (maxIteration != null) StopConditions.FINITE_ITERATION else StopConditions.STORAGE_FULL
}
