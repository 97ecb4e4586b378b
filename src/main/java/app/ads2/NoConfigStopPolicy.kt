/*
 * shouldStop returns true for any config, and the condition is neither persistent nor named
 * STORAGE_FULL, so it is neither a priority nor a fill.
 */
package app.ads2

import app.ad.loader.AdConfig2
import com.ixtenix.inventory.navidad.core.common.StopConditions

/**
 * NO_CONFIG: the selector has no config (it is the only condition then), so the selection stops
 * at its first check.
 */
class NoConfigStopPolicy : AdFillResult {
    override fun shouldStop(config: AdConfig2): Boolean = true

    override fun isPersistent(): Boolean = false

    override fun getName(): StopConditions = StopConditions.NO_CONFIG
}
