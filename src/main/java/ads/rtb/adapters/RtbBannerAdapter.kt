/*
 * Fits a real-time-bidding banner bid into the external banner adapter flow. Every method reads
 * one lazily resolved RtbContext. It supplies ad markup, callback parameters, expiry and the first
 * bid's price. The payload gives bidders and an optional price threshold. The bidder AdTracker
 * collects signals and receives the markup. showAd checks the markup and hands it to the bidder
 * before the base show runs, and getView checks the context again before returning the delegate's
 * view. Each failure is reported through the inherited callback as a load or show error, not
 * thrown.
 */
package ads.rtb.adapters

import android.app.Activity
import android.content.Context
import android.view.View
import errors.LoadError
import errors.ShowError
import reporting.AdEventListener
import app.ads.provider.AdTracker
import app.ads.provider.BannerAdProviderProxy
import app.ads.renderer.ImpressionTracker
import app.filter.AdapterFilter
import com.app.compliance.core.data.internal.persistence.DispatchingSupplier
import com.ixtenix.inventory.api.adapter.errors.AdAdapterLoadErrors
import com.ixtenix.inventory.api.adapter.errors.AdAdapterShowErrors
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.adapters.external.ExternalBannerAdapter
import com.ixtenix.inventory.navidad.adapters.rtb.RtbPayloadSource
import com.ixtenix.inventory.navidad.adapters.rtb.RtbSignalProvider
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbContext
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbAdapterPayload
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbBidderPayload
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig

class RtbBannerAdapter internal constructor(
  config: NavidAdConfig.AdAdapterConfig,
  isInitialLoad: Boolean,
  loadId: Int,
  loadTimeout: Int,
  showTimeout: Int, filters: List<AdapterFilter>,
  services: AppServices,
  executorService: TaskExecutorService,
  adEventListener: AdEventListener,
  bannerProxy: BannerAdProviderProxy,
  @JvmField val bidder: AdTracker,
  @JvmField val payload: RtbAdapterPayload,
  impressionTracker: ImpressionTracker?
) : ExternalBannerAdapter(
  config, isInitialLoad, loadId, loadTimeout, showTimeout,
  filters, services, executorService, adEventListener, bannerProxy
), RtbPayloadSource, RtbSignalProvider {
  /**
   * Resolved once, on first read, from a DispatchingSupplier bound to this adapter; later reads,
   * including a null result, return the cached value.
   */
  @JvmField
  @Suppress("UNCHECKED_CAST")
  val rtbContext: Lazy<RtbContext?> = lazy(DispatchingSupplier(this, 21) as () -> RtbContext?)

  /**
   * Signal collection is delegated entirely to the bidder.
   */
  override suspend fun collectSignals(context: Context): Map<String, Any> = bidder.collectProperties(context)

  /**
   * Falls back to an empty map when no context resolved.
   */
  override fun getCallbackParameters(): Map<String, String> = rtbContext.value?.getParameters() ?: HashMap()

  /**
   * Empty map when the payload has no price threshold; otherwise one entry holding the threshold
   * as a Double.
   */
  override fun getCustomParameters(): MutableMap<String, Any> {
    val params = HashMap<String, Any>()
    payload.priceThreshold?.let { priceThreshold ->
      params["kvtT"] = priceThreshold.toDouble()
    }
    return params
  }

  override fun showAd(activity: Activity) {
    // Without markup the base show is skipped and a NO_FILL load error is reported instead.
    if (rtbContext.value?.adMarkup == null) {
      callback.onLoadError(
        LoadError(
          AdAdapterLoadErrors.NO_FILL,
          "HB banner missing load data"
        )
      )
      return
    }
    // The markup reaches the bidder before the base class runs its show logic.
    bidder.setKey(rtbContext.value?.adMarkup)

    super.showAd(activity)
  }

  /**
   * Returns null on every failed check; the checks run in this order, so a missing context is
   * reported as AD_NOT_READY, not as a missing creative.
   */
  override fun getView(): View? {
    if (rtbContext.value == null) {
      callback.onShowError(
        ShowError(
          AdAdapterShowErrors.AD_NOT_READY,
          "HB banner bid is not valid."
        )
      )
      return null
    }

    if (rtbContext.value?.adMarkup == null) {
      callback.onShowError(
        ShowError(
          AdAdapterShowErrors.OTHER,
          "HB banner missing creative."
        )
      )
      return null
    }

    if (rtbContext.value?.isExpired() == true) {
      val error = ShowError(
        AdAdapterShowErrors.AD_EXPIRED,
        "HB banner ad bid expiration reached."
      )
      // Unlike the two checks above, the expiry error is handed to AdTracker.post instead of being
      // invoked directly.
      AdTracker.post { callback.onShowError(error) }
      return null
    }
    return bannerDelegate.show()
  }

  override fun onAdReady() {
    // Null when the seat bid, its bid list or the first bid is missing or the list is empty; the
    // price is set before availability is announced.
    setBidPrice(rtbContext.value?.seatBid?.bid?.firstOrNull()?.price)
    notifyAvailability()
  }

  override fun getBidders(): Map<String, RtbBidderPayload>? {
    return payload.bidders
  }

  override fun getRtbContext(): RtbContext? =
    rtbContext.value
}
