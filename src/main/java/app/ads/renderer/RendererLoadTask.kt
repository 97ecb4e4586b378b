/*
 * Builds and starts one ad renderer for a piece of bid markup on behalf of an RtbRendererAdapter.
 * It first stores the activity and listener on the adapter, then merges the JSON render parameters
 * with values taken from the adapter, the activity and the OM data. It picks an MRAID or VAST
 * renderer by bid type, records the renderer and the markup on the adapter, and calls load. When
 * no renderer matches, it reports an internal load error instead.
 */
package app.ads.renderer

import android.app.Activity
import android.content.res.Configuration
import com.ixtenix.inventory.api.adapter.errors.AdAdapterLoadErrors
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.BidType
import com.ixtenix.inventory.renderer.common.RendererSettings
import com.ixtenix.inventory.renderer.mraid.MraidInventoryRenderer
import com.ixtenix.inventory.renderer.mraid.MraidPlacement
import com.ixtenix.inventory.renderer.om.OmSettings
import com.ixtenix.inventory.renderer.vast.VastInventoryRenderer
import app.json.ServiceHolder
import app.util.AppHelper
import app.functions.Supplier
import java.lang.ref.WeakReference

class RendererLoadTask(
    val owner: RtbRendererAdapter,
    val activity: Activity,
    val listener: AdAdapterShowCallback?,
    val params: Map<String, Any?>?,
    val bidType: BidType?,
    val adMarkup: String,
    val omSessionData: OmSettings,
) : Supplier<Unit?> {

    override fun invoke(): Unit? {
        owner.activityRef = WeakReference(activity)
        owner.callback = listener

        // params are decoded into RendererSettings, with a fresh RendererSettings() given as the
        // fallback.
        val rendererSettings = ServiceHolder.service.fromJsonOrDefault(
            RendererSettings::class.java, params, RendererSettings()
        )

        val isFullScreen = owner.placementLazy.value == MraidPlacement.INTERSTITIAL
        val isRewarded = owner.mutedLazy.value
        val isLandscape = activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        val userAgent = AppHelper.getUserAgent(activity)

        // A null preloadInBackground becomes false, and MRAID logging is always switched off here.
        val copiedRendererSettings = rendererSettings.copy(
            preloadInBackground = rendererSettings.preloadInBackground == true,
            userAgent = userAgent,
            isFullscreen = isFullScreen,
            isLandscape = isLandscape,
            isRewarded = isRewarded,
            omSettings = omSessionData,
            mraidLoggingEnabled = false
        )

        // Any bid type other than MRAID or VAST, including null, leaves no renderer.
        val inventoryRenderer = when (bidType) {
            BidType.MRAID -> MraidInventoryRenderer(
                scope = owner.taskExecutorService.scope,
                type = owner.placementLazy.value,
                settings = copiedRendererSettings,
                listener = owner
            )
            BidType.VAST -> VastInventoryRenderer(
                scope = owner.taskExecutorService.scope,
                settings = copiedRendererSettings,
                listener = owner
            )
            else -> null
        }

        // The renderer is stored even when it is null, so a later show() on the adapter then
        // returns null.
        owner.renderer = inventoryRenderer
        owner.lastMarkup = adMarkup

        // The result is Unit once load has been called. Otherwise it is the result of the error
        // report, or null when there is no listener.
        return inventoryRenderer?.let { renderer ->
            renderer.load(activity, adMarkup)
            Unit
        } ?: run {
            listener?.onLoadError(
                AdAdapterLoadErrors.SDK_INTERNAL_ERROR,
                "O7InventoryRenderer not initialized."
            )
        }
    }
}
