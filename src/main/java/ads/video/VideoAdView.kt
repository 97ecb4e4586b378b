/*
 * Base view for a video ad that subclasses build on as a FrameLayout. Each subclass supplies the
 * ad view, an optional end card, a navigation delegate, creative metadata, and a map from views to
 * their OMID obstruction purpose.
 */
package ads.video

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.iab.omid.library.outfit7.adsession.FriendlyObstructionPurpose
import com.ixtenix.inventory.renderer.legacy.view.impl.video.navigation.VideoPlayerNavigationDelegate

abstract class VideoAdView(context: Context) : FrameLayout(context) {

    abstract val adView: View

    abstract val endCardView: View?

    abstract val videoNavigation: VideoPlayerNavigationDelegate

    abstract val creativeMetadataContext: CreativeMetadataContext

    abstract val friendlyObstructions: Map<View, FriendlyObstructionPurpose>

    /**
     * The lifecycle and event hooks below do nothing unless a subclass overrides them.
     */
    open fun start() {}

    open fun release() {}

    open fun pause() {}

    open fun resume() {}

    open fun skip() {}

    open fun onError(reason: String) {}

    open fun logEvent(event: String) {}
}
