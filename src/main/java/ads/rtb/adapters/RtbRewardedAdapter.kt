/*
 * Fits a real-time-bidding rewarded bid into the external rewarded adapter flow. The constructor
 * passes a possibly null filter list straight to the base class. All methods read one lazily
 * resolved RtbContext for markup, callback parameters, expiry and price. The payload supplies
 * bidders and an optional price threshold. showAd hands the markup to the bidder AdTracker before
 * the base show. displayAd checks context, markup and expiry, in that order, before
 * rewardedAd.show. Problems are reported to the inherited callback as load or show errors.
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
import com.ixtenix.inventory.navidad.adapters.external.ExternalRewardedAdapter
import com.ixtenix.inventory.navidad.adapters.rtb.RtbPayloadSource
import com.ixtenix.inventory.navidad.adapters.rtb.RtbSignalProvider
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbContext
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbAdapterPayload
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbBidderPayload
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig

class RtbRewardedAdapter internal constructor(
  config: NavidAdConfig.AdAdapterConfig,
  isInitialLoad: Boolean,
  loadId: Int,
  filters: List<AdapterFilter>?,
  services: AppServices,
  executorService: TaskExecutorService,
  eventListener: AdEventListener,
  fullpageProxy: FullpageAdProviderProxy,
  @JvmField val bidder: AdTracker,
  @JvmField val payload: RtbAdapterPayload,
  impressionTracker: ImpressionTracker?
) : ExternalRewardedAdapter(
  config, isInitialLoad, loadId, filters, services,
  executorService, eventListener, fullpageProxy
), RtbPayloadSource, RtbSignalProvider {
  /**
   * A DispatchingSupplier bound to this adapter produces the context once; the cached result, null
   * included, serves all later reads.
   */
  @JvmField
  @Suppress("UNCHECKED_CAST")
  val rtbContext: Lazy<RtbContext?> = lazy(DispatchingSupplier(this, 23) as () -> RtbContext?)

  override suspend fun collectSignals(context: Context): Map<String, Any> {
    return bidder.collectProperties(context)
  }

  /**
   * A null context gives an empty map.
   */
  override fun getCallbackParameters(): Map<String, String> =
    rtbContext.value?.getParameters() ?: HashMap()

  /**
   * One Double entry when a threshold exists, else an empty map.
   */
  override fun getCustomParameters(): MutableMap<String, Any> {
    val params = HashMap<String, Any>()
    payload.priceThreshold?.let { priceThreshold ->
      params["kvtT"] = priceThreshold.toDouble()
    }
    return params
  }

  override fun showAd(activity: Activity) {
    // No markup means a NO_FILL load error and no base show.
    if (rtbContext.value?.adMarkup == null) {
      callback.onLoadError(
        LoadError(
          AdAdapterLoadErrors.NO_FILL,
          "HB rewarded missing load data"
        )
      )
      return
    }

    // The markup is set on the bidder before the inherited show logic.
    bidder.setKey(rtbContext.value?.adMarkup)
    super.showAd(activity)
  }

  override fun displayAd(activity: Activity) {
    // A null context is reported as AD_NOT_READY before the markup is examined.
    if (rtbContext.value == null) {
      callback.onShowError(
        ShowError(
          AdAdapterShowErrors.AD_NOT_READY,
          "HB rewarded bid is not valid."
        )
      )
      return
    }

    if (rtbContext.value?.adMarkup == null) {
      callback.onShowError(
        ShowError(
          AdAdapterShowErrors.OTHER,
          "HB rewarded missing creative."
        )
      )
      return
    }

    if (rtbContext.value?.isExpired() == true) {
      val error = ShowError(
        AdAdapterShowErrors.AD_EXPIRED,
        "HB rewarded ad bid expiration reached."
      )
      // Only the expiry error is passed through AdTracker.post; the other two are delivered
      // directly.
      AdTracker.post { callback.onShowError(error) }
      return
    }

    rewardedAd.show(activity)
  }

  override fun onAdDismissed() {
    // Sets the first bid's price, or null when the chain is incomplete, before notifying
    // availability.
    setBidPrice(rtbContext.value?.seatBid?.bid?.firstOrNull()?.price)
    notifyAvailability()
  }

  override fun getBidders(): Map<String, RtbBidderPayload>? = payload.bidders

  override fun getRtbContext(): RtbContext? =
    rtbContext.value
}
