/*
 * Fits a real-time-bidding interstitial bid into the external interstitial adapter flow. One
 * lazily resolved RtbContext is shared by all methods. It supplies markup, callback parameters,
 * expiry and bid price. The payload provides bidders and an optional price threshold. showAd gives
 * the markup to the bidder AdTracker before the base show, and displayAd later checks context,
 * markup and expiry before calling interstitialAd.show. Failures reach the inherited callback as
 * load or show errors instead of exceptions.
 */
package ads.rtb.adapters

import android.app.Activity
import android.content.Context
import errors.LoadError
import errors.ShowError
import reporting.AdEventListener
import app.ads.provider.AdTracker
import app.ads.provider.FullpageAdProviderProxy
import app.ads.renderer.ImpressionTracker
import app.filter.AdapterFilter
import com.app.compliance.core.data.internal.persistence.DispatchingSupplier
import com.ixtenix.inventory.api.adapter.errors.AdAdapterLoadErrors
import com.ixtenix.inventory.api.adapter.errors.AdAdapterShowErrors
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.adapters.external.ExternalInterstitialAdapter
import com.ixtenix.inventory.navidad.adapters.rtb.RtbPayloadSource
import com.ixtenix.inventory.navidad.adapters.rtb.RtbSignalProvider
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbContext
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbAdapterPayload
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbBidderPayload
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig

class RtbInterstitialAdapter internal constructor(
  config: NavidAdConfig.AdAdapterConfig,
  isInitialLoad: Boolean,
  loadId: Int,
  filters: List<AdapterFilter>,
  services: AppServices,
  executorService: TaskExecutorService,
  adEventListener: AdEventListener,
  fullpageProxy: FullpageAdProviderProxy,
  @JvmField val bidder: AdTracker,
  @JvmField val payload: RtbAdapterPayload,
  impressionTracker: ImpressionTracker?
) : ExternalInterstitialAdapter(
  config, isInitialLoad, loadId, filters, services,
  executorService, adEventListener, fullpageProxy
), RtbPayloadSource, RtbSignalProvider {
  /**
   * Computed on first access by a DispatchingSupplier tied to this adapter, then cached, so every
   * method sees the same context or the same null.
   */
  @JvmField
  @Suppress("UNCHECKED_CAST")
  val rtbContext: Lazy<RtbContext?> = lazy(DispatchingSupplier(this, 22) as () -> RtbContext?)

  override suspend fun collectSignals(context: Context): Map<String, Any> {
    return bidder.collectProperties(context)
  }

  /**
   * Empty map when the context is null.
   */
  override fun getCallbackParameters(): Map<String, String> =
    rtbContext.value?.getParameters() ?: HashMap()

  /**
   * The price threshold, if present, is stored as a Double; otherwise the returned map is empty.
   */
  override fun getCustomParameters(): MutableMap<String, Any> {
    val params = HashMap<String, Any>()
    payload.priceThreshold?.let { priceThreshold ->
      params["kvtT"] = priceThreshold.toDouble()
    }
    return params
  }

  override fun showAd(activity: Activity) {
    // Missing markup ends the call with a NO_FILL load error before the base show runs.
    if (rtbContext.value?.adMarkup == null) {
      callback.onLoadError(
        LoadError(
          AdAdapterLoadErrors.NO_FILL,
          "HB interstitial missing load data"
        )
      )
      return
    }

    // The bidder receives the markup ahead of the inherited show.
    bidder.setKey(rtbContext.value?.adMarkup)
    super.showAd(activity)
  }

  override fun displayAd(activity: Activity) {
    // The checks are ordered so that a null context yields AD_NOT_READY and only a context without
    // markup yields OTHER.
    if (rtbContext.value == null) {
      callback.onShowError(
        ShowError(
          AdAdapterShowErrors.AD_NOT_READY,
          "HB interstitial bid is not valid."
        )
      )
      return
    }

    if (rtbContext.value?.adMarkup == null) {
      callback.onShowError(
        ShowError(
          AdAdapterShowErrors.OTHER,
          "HB interstitial missing creative."
        )
      )
      return
    }

    if (rtbContext.value?.isExpired() == true) {
      val error = ShowError(
        AdAdapterShowErrors.AD_EXPIRED,
        "HB interstitial ad bid expiration reached."
      )
      // This error goes through AdTracker.post, while the two errors above call the callback
      // directly.
      AdTracker.post { callback.onShowError(error) }
      return
    }
    interstitialAd.show(activity)
  }

  override fun onAdDismissed() {
    // Uses the first bid's price, or null if any step of the chain is absent, then announces
    // availability.
    setBidPrice(rtbContext.value?.seatBid?.bid?.firstOrNull()?.price)
    notifyAvailability()
  }

  override fun getBidders(): Map<String, RtbBidderPayload>? {
    return payload.bidders
  }

  override fun getRtbContext(): RtbContext? =
    rtbContext.value
}
