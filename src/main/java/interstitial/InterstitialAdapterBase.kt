/*
 * Connects interstitial adapters to the mediation base in two roles. Showing goes through show,
 * which stores the caller's listener and passes the activity to displayAd. The RTB path uses the
 * base's showAd to start a load: showAd keeps the activity weakly, startLoad calls loadAd, and
 * loadAd either renders the winning ad on that activity or reports a load error once it is gone.
 * The selection-time overrides record the request before handing off to the base.
 */
package interstitial

import android.app.Activity
import ads.mediation.AdapterListener
import ads.mediation.FullscreenAdAdapter
import ads.mediation.SelectionProcessor
import adapter.settings.AdapterSettings
import adapter.settings.AdapterSettingsImpl
import app.filter.AdapterFilter
import com.ixtenix.inventory.api.adapter.errors.AdAdapterLoadErrors
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.adapters.rtb.RtbTaskPoster
import com.ixtenix.inventory.navidad.core.adapters.NetworkAdAdapterBase
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.selection.AdSelectionRequest
import errors.LoadError
import java.lang.ref.WeakReference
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
        // Stored first, so the listener is already set when displayAd runs.
        adapterListener = listener
        displayAd(activity)
    }

    // What the RTB interstitial adapter (RtbInterstitialAdapter) builds on: its load renders the
    // winning bid ([renderWinningAd]) over the load's activity. [appKey] is the adapter's provider
    // id (also the [rendererId] that bids name), [adUnitId] its network; [cpm] starts at the
    // configured score and takes the winning bid's price. The network adapters override the load
    // (showAd, loadAd) and settings (getConfig) themselves.

    @JvmField val appKey: String = adProviderId
    @JvmField val adUnitId: String = adNetworkName
    @JvmField val rendererId: String = adProviderId
    /**
     * Java can write it directly; getMaxPrice reads it on every call, so a new price shows in the
     * next call.
     */
    @JvmField var cpm: Double = score
    /**
     * Built once per adapter from the executor passed to the constructor.
     */
    @JvmField val analyticsRepository = RtbTaskPoster(taskExecutorService)

    /**
     * Weak, so the adapter does not keep an activity alive. It starts empty, so a loadAd before
     * any showAd reports the null-activity error.
     */
    private var loadActivity = WeakReference<Activity?>(null)

    /** Starts the load; [loadAd] renders the winning bid over the load's activity. */
    open fun startLoad() {
        loadAd()
    }

    /**
     * By default there are no settings and no extra parameters; getConfig and getCustomParameters
     * return these values to the base.
     */
    open fun buildRequest(): AdapterSettingsImpl? = null

    open fun getAdditionalParams(): Map<String, Any> = emptyMap()

    /**
     * Empty by default, so an adapter that doesn't override it finishes loadAd with neither a
     * render nor an error.
     */
    open fun renderWinningAd(activity: Activity) {}

    open fun onDestroy() {}

    override fun getConfig(): AdapterSettings? = buildRequest()

    override fun getCustomParameters(): Map<String, Any> = getAdditionalParams()

    override fun getMaxPrice(): Double? = cpm

    override fun showAd(activity: Activity) {
        // Replaces any earlier activity, so the load renders on the latest one passed.
        loadActivity = WeakReference(activity)
        startLoad()
    }

    override fun loadAd() {
        // Renders only while the activity can still be reached; otherwise a LoadError of kind
        // OTHER goes to reportLoadError.
        loadActivity.get()?.let { renderWinningAd(it) }
            ?: reportLoadError(LoadError(AdAdapterLoadErrors.OTHER, "Activity is null."))
    }

    override fun loadAd(processor: SelectionProcessor?, activity: Activity, request: AdSelectionRequest?) {
        // Each selection entry point records the request before the base handles it, so the
        // request is tracked whichever way selection reaches the adapter.
        trackRequest(request)
        super.loadAd(processor, activity, request)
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
        // The ad unit and placement are set before the base resolves, so the base sees the new id;
        // an ad unit with id "x" makes placement "x".
        this.adUnit = adUnit
        placement = adUnit.id
        return super.resolveAdUnit(adUnit)
    }

    /** Reports the ad as displayed. */
    fun markShown() {
        adAdapterCallbackDispatcher.onAdDisplayed(this, null)
    }

    /**
     * onShown is an empty hook, while onClicked sends the click to the dispatcher; an override of
     * onClicked that skips super sends no click report.
     */
    open fun onShown() {}

    open fun onClicked() {
        adAdapterCallbackDispatcher.onAdClicked(this)
    }
}
