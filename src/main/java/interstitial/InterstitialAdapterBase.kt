package interstitial

import android.app.Activity
import ads.mediation.AdapterListener
import ads.mediation.FullscreenAdAdapter
import app.filter.AdapterFilter
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.adapters.NetworkAdAdapterBase
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import reporting.AdEventListener

/**
 * Base of the interstitial adapters: loaded like every adapter, shown over an activity through
 * [displayAd]. [timeoutSeconds] is the adapter's load timeout.
 */
abstract class InterstitialAdapterBase(
    adProviderId: String,
    adNetworkName: String,
    iba: Boolean,
    timeoutSeconds: Int,
    filters: List<AdapterFilter>?,
    appServices: AppServices,
    taskExecutorService: TaskExecutorService,
    adEventListener: AdEventListener,
    score: Double,
) : NetworkAdAdapterBase(
    adProviderId,
    adNetworkName,
    iba,
    timeoutSeconds,
    filters,
    appServices,
    taskExecutorService,
    adEventListener,
    score,
), FullscreenAdAdapter {

    /** The listener of the last [show]. */
    protected var adapterListener: AdapterListener? = null

    /** Shows the loaded ad over [activity]. */
    abstract fun displayAd(activity: Activity)

    override fun show(activity: Activity, listener: AdapterListener) {
        adapterListener = listener
        displayAd(activity)
    }
}
