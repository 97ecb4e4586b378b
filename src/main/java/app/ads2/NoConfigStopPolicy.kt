package app.ads2

import app.ad.loader.AdConfig2
import com.ixtenix.inventory.navidad.core.common.StopConditions

/**
 * Ends a selection whose config carries no ad unit config (NO_CONFIG).
 */
class NoConfigStopPolicy : AdFillResult {
    override fun shouldStop(config: AdConfig2): Boolean = config.config == null

    override fun isPersistent(): Boolean = false

    override fun getName(): StopConditions = StopConditions.NO_CONFIG
}
