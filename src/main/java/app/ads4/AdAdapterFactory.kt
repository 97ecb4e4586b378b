/*
 * Offers one interstitial ad source that is always enabled and has fixed identifiers. Each create
 * call builds a new InterstitialAdAdapter, bound to the activity and engine binding that the
 * factory holds.
 */
package app.ads4

import androidx.fragment.app.FragmentActivity
import app.ads.provider.AdFactory
import app.ads.provider.AdInstance
import com.ixtenix.engine.EngineBinding
import com.ixtenix.inventory.api.core.AdTypes

class AdAdapterFactory(
    val activity: FragmentActivity,
    val engineBinding: EngineBinding,
) : AdFactory {
    override val adUnitId: String = "Outfit7"

    override val name: String = "DEFAULT"

    override val isEnabled: Boolean = true

    override val adType: AdTypes = AdTypes.INTERSTITIAL

    override fun create(
        placements: Map<String, String>,
        payload: Map<String, Any>,
        useProxy: Boolean,
    ): AdInstance {
        // Each call returns a new adapter, so its handler and loaded flag are its own, while promo
        // state stays in VastTracker's shared fields.
        return InterstitialAdAdapter(activity, engineBinding)
    }
}
