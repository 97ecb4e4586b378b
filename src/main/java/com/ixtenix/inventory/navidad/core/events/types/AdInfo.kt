/*
 * Starts a coroutine on the common service scope that runs waitFor over the ad listener's
 * impression data. In its callback it turns that data into an impression AdInfoEvent for the
 * analytics service. The price, revenue partner, precision and source come from the first source
 * that applies. That is the listener's last context parameters when they are non-empty and their
 * adProvider is not "Amazon", then a "price" entry in the impression data, then the matching
 * adapter's price from the persisted config. No event is sent when the adapter name, the listener
 * or the resulting price is null.
 */
package com.ixtenix.inventory.navidad.core.events.types

import ads.mediation.AdAdapterBase
import app.logging.LoggerProvider
import com.ixtenix.inventory.api.core.AdTypes
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.common.waitFor
import kotlinx.coroutines.launch
import java.util.Locale

val supportedAdTypes = listOf(
    AdTypes.BANNER,
    AdTypes.MREC,
    AdTypes.NATIVE
)

fun dispatchWithWait(appServices: AppServices, adAdapter: AdAdapterBase) {
  appServices.commonService.scope.launch {
    waitFor(supplier = { adAdapter.getListener()?.impressionData }) { params ->
      val adProviderId = adAdapter.getAdapterName()
      val initialEvent: AdInfoEvent? = if (adProviderId == null) {
        LoggerProvider.getLogger()
        null
      } else {
        val selection = adAdapter.getListener()
        if (selection != null) {
          val finalPrice: String?
          val finalRevenuePartner: String?
          val finalPricePrecision: AdInfoEventData.PricePrecision
          val finalRevenueSource: AdInfoEventData.RevenueSource

          val contextParams = adAdapter.getListener()?.lastContext?.parameters
          // The Amazon check compares the exact string, so any other provider name, or a missing
          // adProvider key, takes this branch.
          if (!contextParams.isNullOrEmpty() && contextParams["adProvider"] != "Amazon") {
            val rtbParams = adAdapter.getListener()?.lastContext?.parameters
            if (rtbParams != null) {
              // The bid is divided by 1000 and printed with ten decimals in the English locale, so
              // the separator is always a dot: "2500" becomes "2.5000000000". A missing or
              // non-numeric bid leaves the price null, and no event is sent.
              finalPrice = rtbParams["winningBid"]?.toDoubleOrNull()?.let {
                String.format(Locale.ENGLISH, "%.10f", it / 1000)
              }
              finalRevenuePartner = rtbParams["revenuePartner"]
              finalPricePrecision = AdInfoEventData.PricePrecision.PRECISE
              finalRevenueSource = AdInfoEventData.RevenueSource.O7HB
            } else {
              finalPrice = adAdapter.getMaxPrice()?.toString()
              finalRevenuePartner = adAdapter.getAdapterName()
              finalPricePrecision = AdInfoEventData.PricePrecision.ESTIMATED
              finalRevenueSource = AdInfoEventData.RevenueSource.O7RANKS
            }
          } else if (params?.get("price") != null) {
            finalPrice = params["price"]?.toString()
            finalRevenuePartner = params["revenuePartner"]?.toString()
            finalPricePrecision = AdInfoEventData.PricePrecision.fromValue(params["pricePrecision"]?.toString())
            finalRevenueSource = AdInfoEventData.RevenueSource.PARTNER
          } else {
            // Any step of this chain may yield null: the ad unit config for the selection's units,
            // the first selector config, or the first adapter config whose adProviderId equals the
            // adapter name. A stored price of 1200 becomes "1.2000000000".
            finalPrice = appServices.persistenceService.getConfig()
                ?.getAdUnitConfig(selection.adUnits)
                ?.adSelectorConfigs?.values?.firstOrNull()
                ?.adAdapterConfigs?.firstOrNull { adapter ->
                  adapter.adProviderId == adAdapter.getAdapterName()
                }?.price
                ?.let { String.format(Locale.ENGLISH, "%.10f", it.toDouble() / 1000) }
            finalRevenuePartner = adAdapter.adNetworkName
            finalPricePrecision = AdInfoEventData.PricePrecision.ESTIMATED
            finalRevenueSource = AdInfoEventData.RevenueSource.O7RANKS
          }
          LoggerProvider.getLogger()

          // Entries are matched on both precision and source, and PARTNER_UNKNOWN is used when
          // none fits. The event's revenueSource is read from the chosen entry, so it can differ
          // from finalRevenueSource.
          val revenueSourcePrecision = RevenueSourcePrecision.entries
              .filter { it.pricePrecision == finalPricePrecision }
              .firstOrNull { it.sourcePartner == finalRevenueSource }
              ?: RevenueSourcePrecision.PARTNER_UNKNOWN

          if (finalPrice != null) {
            // Currency falls back to "USD" when the impression data has none, and a sequence that
            // is not an integer string becomes null.
            AdInfoEvent(
                units = selection.adUnits,
                adSelectorId = adProviderId,
                requestId = selection.timeout,
                returnCode = finalPrice,
                previousAdSelectorId = 0L,
                data = AdInfoEventData(
                    adSelectorId = selection.requestKey,
                    requestId = selection.requestNumber,
                    revenuePartner = finalRevenuePartner,
                    revenueSource = revenueSourcePrecision.sourcePartner,
                    revenueSourcePrecision,
                    priceCurrency = params?.get("priceCurrency")?.toString() ?: "USD",
                    pricePrecision = finalPricePrecision,
                    price = finalPrice,
                    type = AdInfoEventData.Type.IMPRESSION_EVENT,
                    ltv = params?.get("lifetimeRevenue")?.toString(),
                    sequence = params?.get("sequence")?.toString()?.toIntOrNull(),
                )
            )
          } else {
            LoggerProvider.getLogger()
            null
          }
        } else {
          LoggerProvider.getLogger()
          null
        }
      }
      if (initialEvent != null) {
        appServices.analyticsService.onEvent(initialEvent)
      }
    }
  }
}
