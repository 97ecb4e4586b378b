/*
 * Dagger factory whose get() delegates to the static createShare, so code that already holds an
 * activity can build the same kind of share object without going through the provider.
 */
package app.injection

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.share.Share
import com.ixtenix.felis.share.ShareImpl
import com.ixtenix.felis.share.util.ScreenshotProcessor
import dagger.internal.Factory
import javax.inject.Provider

/**
 * The activity's share API. Each get() (and each createShare) builds a new ShareImpl over the
 * activity's lifecycle scope, the core's main and IO dispatchers and analytics tracker.
 */
class ShareProvider(private val activity: Provider<FragmentActivity>) : Factory<Share> {

    override fun get(): Share = createShare(activity.get())

    companion object {

        /** Screenshots are shared as captured. */
        private val screenshotProcessor = ScreenshotProcessor { bitmap -> bitmap }

        @JvmStatic
        fun createShare(activity: FragmentActivity): Share {
            // The component is read once, so both dispatchers come from the same component
            // instance.
            val component = FelisCore.getComponent()
            // The lifecycle scope ties the share's work to the activity, which is cancelled when
            // the activity is destroyed, and every instance reuses the one pass-through screenshot
            // processor.
            return ShareImpl(
                activity,
                activity.lifecycleScope,
                component.mainDispatcher,
                component.ioDispatcher,
                FelisCore.getAnalyticsTracker(),
                screenshotProcessor
            )
        }
    }
}
