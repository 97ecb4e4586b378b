/*
 * Stateless factory that fetches the tracker from FelisCore on each get.
 */
package app.injection

import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.core.performance.AppStateMetadataTracker
import dagger.internal.Factory

/**
 * The app's state metadata tracker.
 */
class AppStateMetadataTrackerProvider : Factory<AppStateMetadataTracker> {
    override fun get(): AppStateMetadataTracker = provideTracker()

    class InstanceHolder private constructor() {
        companion object {
            @JvmField
            val INSTANCE = AppStateMetadataTrackerProvider()
        }
    }

    /**
     * The static function gives callers the tracker without needing a factory object, and get
     * delegates to it.
     */
    companion object {
        @JvmStatic
        fun provideTracker(): AppStateMetadataTracker = FelisCore.getAppStateMetadataTracker()
    }
}
