/*
 * Dagger factory that returns the core's analytics tracker on each get(), and a single shared
 * factory instance sits in the holder.
 */
package app.injection

import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.core.analytics.AnalyticsTracker
import dagger.internal.Factory

/**
 * The app's analytics tracker.
 */
class FullScreenAds2Provider : Factory<AnalyticsTracker> {
    override fun get(): AnalyticsTracker = FelisCore.getAnalyticsTracker()

    class InstanceHolder private constructor() {
        companion object {
            @JvmField
            val INSTANCE = FullScreenAds2Provider()
        }
    }
}
