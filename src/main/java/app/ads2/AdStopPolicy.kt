/*
 * Decides whether ad loading should stop, using a shared table of cooldown end times per ad type
 * plus a global forced flag. The registry methods write that state and the policy instance reads
 * it for each config.
 */
package app.ads2

import androidx.annotation.UiThread
import app.ad.loader.AdConfig2
import com.ixtenix.inventory.api.core.AdTypes
import com.ixtenix.inventory.navidad.core.common.StopConditions
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.time.Duration

class AdStopPolicy : AdFillResult {

    companion object PolicyRegistry {

        /**
         * Ad type to the wall-clock millisecond when its cooldown ends.
         */
        private val cooldowns = mutableMapOf<AdTypes, Long>()

        @Volatile
        private var forced = false
        private val lock: Lock = ReentrantLock()

        @UiThread
        fun isStopped(adType: AdTypes): Boolean =
            cooldowns[adType]?.let { timestamp -> timestamp > System.currentTimeMillis() || forced } ?: forced

        @UiThread
        fun startCooldown(
            adType: AdTypes,
            duration: Duration,
        ) {
            cooldowns[adType] = System.currentTimeMillis() + duration.inWholeMilliseconds
        }

        fun setForced(value: Boolean) {
            lock.withLock { forced = value }
        }

    }

    /**
     * A config without an ad type is stopped only when forced is set.
     */
    override fun shouldStop(config: AdConfig2): Boolean = config.adType?.let { adType -> isStopped(adType) || forced } ?: forced

    override fun isPersistent(): Boolean = false

    override fun getName(): StopConditions = StopConditions.FORCE

}
