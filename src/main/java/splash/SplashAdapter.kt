package splash

import android.app.Activity
import app.filter.AdapterFilter
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.adapters.NetworkAdAdapterBase
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import reporting.AdEventListener

/**
 * Base of the splash adapters: the splash is loaded over the activity the selection runs on
 * ([loadAd] with the activity); the network's ad is freed with the adapter ([cleanupAd]).
 */
abstract class SplashAdapter(
    adProviderId: String,
    adNetwork: String,
    mIba: Boolean,
    priority: Int,
    filters: List<AdapterFilter>?,
    appServices: AppServices,
    taskExecutorService: TaskExecutorService,
    listener: AdEventListener,
    score: Double,
) : NetworkAdAdapterBase(
    adProviderId,
    adNetwork,
    mIba,
    priority,
    filters,
    appServices,
    taskExecutorService,
    listener,
    score,
) {

    /** Loads the splash over [activity]. */
    abstract fun loadAd(activity: Activity)

    /** Frees the network's ad. */
    abstract fun cleanupAd()

    override fun loadAd() {}

    override fun showAd(activity: Activity) {
        loadAd(activity)
    }

    override fun cleanup() {
        super.cleanup()
        cleanupAd()
    }
}
