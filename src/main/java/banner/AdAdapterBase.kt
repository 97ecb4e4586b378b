/*
 * Abstract RTB banner adapter that maps the base banner hooks onto a smaller set of abstract
 * methods. The config comes from buildRequest, the custom parameters from getAdditionalParams and
 * the view from getAdView. A display starts in showAd, which keeps the activity weakly and calls
 * startLoad. The later no-argument loadAd then either renders the winning ad over that activity or
 * reports a load error when the activity is gone. Each base method that takes a selection request
 * first passes that request to trackRequest. The ad unit and placement are stored before the base
 * resolves the unit. The size is always NORMAL.
 */
package banner

import android.app.Activity
import android.view.View
import ads.mediation.SelectionProcessor
import adapter.settings.AdapterSettingsImpl
import app.filter.AdapterFilter
import bannerbase.BannerAdapterBase
import com.ixtenix.inventory.api.adapter.errors.AdAdapterLoadErrors
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.api.core.BannerAdSizes
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.adapters.rtb.RtbTaskPoster
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.selection.AdSelectionRequest
import errors.LoadError
import java.lang.ref.WeakReference
import reporting.AdEventListener

/**
 * Base of the RTB banner adapter (RtbBannerAdapter): a banner whose load renders the winning bid
 * ([renderWinningAd]) and whose view is the renderer's ([getAdView]), at the fixed 320 by 50 size.
 * [appKey] is the adapter's provider id (also the [rendererId] that bids name), [adUnitId] its
 * network; [cpm] starts at the configured score and takes the winning bid's price.
 */
abstract class AdAdapterBase(
    appKey: String,
    adUnitId: String,
    analytics: Boolean,
    height: Int,
    ocpm: Int,
    threshold: Int,
    filters: List<AdapterFilter>?,
    appServices: AppServices,
    taskExecutorService: TaskExecutorService,
    eventListener: AdEventListener,
    cpm: Double,
) : BannerAdapterBase(
    appKey,
    adUnitId,
    analytics,
    height,
    ocpm,
    threshold,
    filters,
    appServices,
    taskExecutorService,
    eventListener,
    cpm,
) {
    @JvmField val appKey: String = appKey
    @JvmField val adUnitId: String = adUnitId
    @JvmField val rendererId: String = appKey
    @JvmField var cpm: Double = cpm
    /**
     * Built over the same task executor that the base class gets.
     */
    @JvmField val analyticsRepository = RtbTaskPoster(taskExecutorService)

    /**
     * Weak, so the adapter does not keep a finished activity alive; it is empty until the first
     * showAd.
     */
    private var loadActivity = WeakReference<Activity?>(null)

    /** Starts the load; the base's [loadAd] renders the winning bid over the load's activity. */
    abstract fun startLoad()

    abstract fun buildRequest(): AdapterSettingsImpl

    abstract fun getAdditionalParams(): Map<String, Any>

    abstract fun renderWinningAd(activity: Activity)

    abstract fun getAdView(): View?

    abstract fun onDestroy()

    override fun getConfig(): AdapterSettingsImpl = buildRequest()

    override fun getCustomParameters(): Map<String, Any> = getAdditionalParams()

    /**
     * The price starts at the cpm passed to the constructor and follows any later write to the
     * public field.
     */
    override fun getMaxPrice(): Double? = cpm

    override fun getSize(activity: Activity): BannerAdSizes = BannerAdSizes.NORMAL

    override fun getMaxSize(activity: Activity): BannerAdSizes = BannerAdSizes.NORMAL

    override fun getView(): View? = getAdView()

    override fun showAd(activity: Activity) {
        loadActivity = WeakReference(activity)
        startLoad()
    }

    /**
     * The reference is empty when showAd never ran or the activity was collected, and then the
     * load fails with OTHER instead of rendering.
     */
    override fun loadAd() {
        loadActivity.get()?.let { renderWinningAd(it) }
            ?: reportLoadError(LoadError(AdAdapterLoadErrors.OTHER, "Activity is null."))
    }

    /**
     * This and the next two overrides record the request before the base method runs.
     */
    override fun loadAd(selectionProcessor: SelectionProcessor?, activity: Activity, request: AdSelectionRequest?) {
        trackRequest(request)
        super.loadAd(selectionProcessor, activity, request)
    }

    override fun setListener(request: AdSelectionRequest?) {
        trackRequest(request)
        super.setListener(request)
    }

    override fun createLoader(request: AdSelectionRequest?): AdapterFilter? {
        trackRequest(request)
        return super.createLoader(request)
    }

    override fun resolveAdUnit(adUnit: AdUnits): AdapterFilter? {
        // Stored first, so the placement matches the unit being resolved when the base runs.
        this.adUnit = adUnit
        placement = adUnit.id
        return super.resolveAdUnit(adUnit)
    }

    /** Reports the ad as displayed. */
    fun markShown() {
        adAdapterCallbackDispatcher.onAdDisplayed(this, null)
    }

    open fun onShown() {}

    open fun onClicked() {
        adAdapterCallbackDispatcher.onAdClicked(this)
    }
}
