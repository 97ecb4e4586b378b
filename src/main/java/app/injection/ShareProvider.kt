package app.injection

import androidx.fragment.app.FragmentActivity
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.share.Share
import com.ixtenix.felis.share.ShareImpl
import com.ixtenix.felis.share.util.ScreenshotProcessor
import dagger.internal.Factory
import javax.inject.Provider

/**
 * The activity's [Share]: a new one on each get(), over the app's main scope, its main and io
 * dispatchers and its analytics tracker.
 */
class ShareProvider(private val activity: Provider<FragmentActivity>) : Factory<Share> {
    override fun get(): Share = createShare(activity.get())

    companion object {
        @JvmStatic
        fun createShare(activity: FragmentActivity): Share {
            val component = FelisCore.getComponent()
            return ShareImpl(
                activity,
                component.getMainScope(),
                component.getMainDispatcher(),
                component.getIoDispatcher(),
                FelisCore.getAnalyticsTracker(),
                // The screenshot is shared as it was captured.
                ScreenshotProcessor { it }
            )
        }
    }
}
