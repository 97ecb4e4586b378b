/*
 * Bridges the generic banner base to a smaller contract for in-house banners. Subclasses supply
 * settings, cached results, price, load, view and clear, and the overrides here route the base's
 * calls onto them. A show request becomes a load for that activity, and the base's parameterless
 * load does nothing. Cleanup runs the base's version first, then drops the subclass's banner. Size
 * is always the normal banner size, whatever the activity.
 */
package h7

import android.app.Activity
import android.view.View
import adapter.settings.AdapterSettings
import adapter.settings.AdapterSettingsImpl
import app.filter.AdapterFilter
import bannerbase.BannerAdapterBase
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.api.core.BannerAdSizes
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.storage.AdUnitResultStates
import errors.LoadError
import java.util.concurrent.atomic.AtomicInteger
import reporting.AdEventListener

/**
 * A banner adapter of the app's own (primary) inventory, such as the offline banner: a
 * [BannerAdapterBase] reached under the names these adapters use. [placement] is the adapter id,
 * [adUnitId] the network name, [priority] the load count, [width] and [height] the reload and
 * refresh intervals, [displayApsEcpm] the score. Its banner is the normal 320x50 one.
 */
abstract class BasePrimaryAdAdapter(
    placement: String,
    adUnitId: String,
    disabled: Boolean,
    priority: Int,
    width: Int,
    height: Int,
    adapterFiltering: List<AdapterFilter>?,
    appServices: AppServices,
    taskExecutorService: TaskExecutorService,
    eventListener: AdEventListener,
    displayApsEcpm: Double,
) : BannerAdapterBase(
    placement,
    adUnitId,
    disabled,
    priority,
    width,
    height,
    adapterFiltering,
    appServices,
    taskExecutorService,
    eventListener,
    displayApsEcpm,
) {
    /** Set by adapters that serve without a network. */
    protected var isOffline: Boolean = false

    /** True for an adapter that fills when no network does. */
    open val isNoFillAdapter: Boolean = false

    /**
     * These aliases read the base fields on every access, so they never hold an old value.
     */
    protected val adUnitId: String
        get() = adNetworkName

    /** The ad unit the adapter was resolved for; null before that. */
    protected val placementLocation: AdUnits?
        get() = adUnits

    protected val currentPriority: AtomicInteger
        get() = loadCount

    protected val bannerWidth: Int
        get() = retryCount

    abstract fun getAdSettings(): AdapterSettings

    abstract fun getCachedAds(): List<AdUnitResultStates>

    abstract fun getAps(): Double?

    /** Loads the banner for [context]. */
    abstract fun loadAd(context: Activity?)

    /** The loaded banner's view, or null when there is none. */
    abstract fun provideAd(): View?

    /** Drops the loaded banner. */
    abstract fun clearAd()

    /**
     * Settings of any other type give null here instead of a cast error.
     */
    override fun getConfig(): AdapterSettingsImpl? = getAdSettings() as? AdapterSettingsImpl

    override fun getStoredResultStates(): List<AdUnitResultStates> = getCachedAds()

    override fun getMaxPrice(): Double? = getAps()

    /**
     * Empty, so a load happens only through showAd, which has an activity to pass on.
     */
    override fun loadAd() {}

    override fun showAd(activity: Activity) {
        loadAd(activity)
    }

    override fun getView(): View? = provideAd()

    override fun getSize(activity: Activity): BannerAdSizes = BannerAdSizes.NORMAL

    override fun getMaxSize(activity: Activity): BannerAdSizes = BannerAdSizes.NORMAL

    /**
     * The base cleans up first; clearAd then runs on every cleanup, so a subclass's banner is
     * always dropped with it.
     */
    override fun cleanup() {
        super.cleanup()
        clearAd()
    }

    /** The banner loaded (also reported from the offline banner's bitmap callback). */
    fun onLoaded() {
        // Passes true to the base's scheduleLoad; a failure goes to scheduleShow with its
        // LoadError instead.
        scheduleLoad(true)
    }

    fun onLoadFailed(error: LoadError) {
        scheduleShow(error)
    }

    /** The banner's view is handed out, so the adapter no longer counts as loaded. */
    protected fun resetLoadingViewState() {
        // Only isLoading is cleared here; the banner is dropped by clearAd during cleanup.
        isLoading = false
    }
}
