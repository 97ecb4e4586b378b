/*
 * Gives the banner adapters their shared plumbing. The sizes the ad layer asks for come from each
 * subclass's getSize and getMaxSize, and the view comes from getView. refreshInterval and
 * retryDelay turn retryInterval and retryCount from seconds into milliseconds. Each adapter owns
 * one mutable BannerSettings and remembers the listener of its latest view request, while the
 * loadCount argument goes both to the network base and into an atomic counter that subclasses can
 * update from any thread.
 */
package bannerbase

import android.app.Activity
import android.view.View
import ads.mediation.AdapterListener
import app.filter.AdapterFilter
import com.ixtenix.inventory.api.core.BannerAdSizes
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.ads.banners.BannerAdAdapter
import com.ixtenix.inventory.navidad.core.adapters.NetworkAdAdapterBase
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import reporting.AdEventListener

/**
 * Base of the banner adapters. [loadCount] starts at the adapter's load timeout in seconds and the
 * adapter raises it on each load; [retryCount] is the reload interval and [retryInterval] the
 * refresh interval, both in seconds.
 */
abstract class BannerAdapterBase(
    adapterId: String,
    baseAdNetworkName: String,
    iba: Boolean,
    loadCount: Int,
    protected val retryCount: Int,
    protected val retryInterval: Int,
    filters: List<AdapterFilter>?,
    appServices: AppServices,
    taskExecutorService: TaskExecutorService,
    adEventListener: AdEventListener,
    defaultScore: Double,
) : NetworkAdAdapterBase(
    adapterId,
    baseAdNetworkName,
    iba,
    loadCount,
    filters,
    appServices,
    taskExecutorService,
    adEventListener,
    defaultScore,
), BannerAdAdapter {

    /**
     * Starts from the same value handed to NetworkAdAdapterBase; since an Int went to the base by
     * value, later changes here do not reach it.
     */
    protected val loadCount = AtomicInteger(loadCount)

    /**
     * Created once per adapter, and getBannerSettings returns this same instance, so a check
     * switched off there stays off for this adapter.
     */
    private val bannerSettings = BannerSettings()

    /** The listener handed over with the last [createAdView]. */
    protected var adapterListener: AdapterListener? = null

    fun getBannerSettings(): BannerSettings = bannerSettings

    /** The banner's size on this activity. */
    abstract fun getSize(activity: Activity): BannerAdSizes

    /** The largest (adaptive) banner size the network offers on this activity. */
    abstract fun getMaxSize(activity: Activity): BannerAdSizes

    /** The loaded banner's view, or null when there is none. */
    abstract fun getView(): View?

    override fun getBannerSizes(activity: Activity): BannerAdSizes? = getSize(activity)

    override fun getInlineBannerSizes(activity: Activity): BannerAdSizes? = getMaxSize(activity)

    override fun createAdView(adapterListener: AdapterListener): View? {
        // The listener is stored before getView runs, so it is already in place while the subclass
        // returns its view; each call replaces the previous listener.
        this.adapterListener = adapterListener
        return getView()
    }

    /**
     * Example: a retryInterval of 30 gives 30000 ms.
     */
    override val refreshInterval: Long
        get() = TimeUnit.SECONDS.toMillis(retryInterval.toLong())

    override val retryDelay: Long
        get() = TimeUnit.SECONDS.toMillis(retryCount.toLong())
}
