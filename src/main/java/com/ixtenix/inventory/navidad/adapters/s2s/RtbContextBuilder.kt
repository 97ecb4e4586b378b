/*
 * Builds the outgoing RTB request and reads the response into an RtbContext for the
 * server-to-server adapter. enrichRequest first lets a lazily created RtbHelper fill the request.
 * It then adds per-impression and request-level extensions under one key and removes the
 * header-bidding extension. buildContext checks the response in a fixed order and turns the first
 * failure into a LoadError. Otherwise it copies the bid data, Base64-decoding the markup when
 * encodingMode is 1. Both methods share the same RtbHelper instance.
 */
package com.ixtenix.inventory.navidad.adapters.s2s

import app.ads.renderer.AdAdapterListener
import android.content.Context
import android.util.Base64
import com.ixtenix.inventory.api.adapter.errors.AdAdapterLoadErrors
import com.ixtenix.inventory.api.core.AdTypes
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbContext
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbRequestPayload
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbResponseResult
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbAdapterPayload
import com.ixtenix.inventory.navidad.core.common.toJavaList
import com.ixtenix.inventory.navidad.o7.be.AdAdapterFactoryImpls
import errors.LoadError
import rtbrequest.AdRequestParams
import rtbrequest.RtbHelper
import rtbrequest.RtbRequestContextBuilder

class RtbContextBuilder(
    val context: Context,
    val adType: AdTypes,
    val adapterPayload: RtbAdapterPayload,
    val customParams: Map<String, Any>,
    val requestParams: AdRequestParams,
    val rtbAdAdapterId: String,
    val adAdapterFactory: AdAdapterFactoryImpls,
    val adapterListener: AdAdapterListener,
    // 1 means the ad markup in the bid response is Base64-encoded; any other value means it is sent as is
    private val encodingMode: Int,
) : RtbRequestContextBuilder {

  private val customEncodingKey = "customencoding"

  private val newsAdTypeValue = "NEWS"

  private val gridAdTypeValue = "GRID"

  private val dreamBubbleAdTypeValue = "DREAMBUBBLE"

  private val extensionKey = "o7dsp"

  private val hbExtensionKey = "o7hb"

  private val installedAppsKey = "installedApps"

  private val adUnitKey = "adunit"

  private val cpvKey = "cpv"

  private val protocolVersion = "1.0"

  /**
   * Created on first access, by enrichRequest or buildContext, and reused afterwards, so one
   * helper serves both the request and the response of this builder.
   */
  private val lazyHelper = lazy {
    RtbHelper(
      context,
      adType,
      adapterPayload,
      customParams,
      requestParams,
      rtbAdAdapterId,
      adAdapterFactory,
      adapterListener
    )
  }

  override fun enrichRequest(
    builder: RtbRequestPayload.Builder,
    deviceId: Long?,
  ): RtbRequestPayload.Builder {
    lazyHelper.value.addToRequest(builder, deviceId)

    val request = builder.request
    val impressions = request.impressions
    for (imp in impressions.orEmpty()) {
      // For AUTO_NEWS with mode 1 the merged ext entry is {adunit: NEWS, cpv: 1.0, customencoding:
      // 1}; ad types other than the three listed get only cpv and customencoding.
      val adUnit: Map<String, Any> = when (adType) {
        AdTypes.AUTO_NEWS -> mapOf(adUnitKey to newsAdTypeValue)
        AdTypes.MANUAL_NEWS -> mapOf(adUnitKey to gridAdTypeValue)
        AdTypes.DREAM_BUBBLE -> mapOf(adUnitKey to dreamBubbleAdTypeValue)
        else -> emptyMap()
      }
      imp.mergeExtWith(
        mapOf(
          extensionKey to adUnit + mapOf<String, Any>(
            cpvKey to protocolVersion,
            customEncodingKey to encodingMode
          )
        )
      )
    }
    request.impressions = impressions

    request.apply {
      // The extension map is created when absent, and set replaces any existing value under the
      // extension key with a map holding only the installed apps list.
      if (extension == null) extension = mutableMapOf()
      extension?.set(
          extensionKey,
          mapOf(
              installedAppsKey to requestParams.installedApps.toJavaList()
          )
      )
    }
    // header bidding extension is not sent to this endpoint
    builder.request.extension?.remove(hbExtensionKey)
    return builder
  }

  @Suppress("LongMethod")
  fun buildContext(o: RtbResponseResult): RtbContext {
    // Checks run in order: transport error, missing bidders, no seat bids, then no bids in the
    // first seat bid, which alone counts as NO_FILL; the first failing check returns a context
    // holding only that error.
    val context = RtbContext()
    o.error?.also {
      context.loadError = it
      return context
    }

    if (adapterPayload.bidders.isNullOrEmpty()) {
      context.loadError =
        LoadError(
          AdAdapterLoadErrors.SDK_INVALID_REQUEST,
          "Missing RTB bidders list."
        )
      return context
    }

    if (o.body?.seatBid.isNullOrEmpty()) {
      context.loadError =
        LoadError(
          AdAdapterLoadErrors.SDK_INVALID_REQUEST,
          "Missing seatbid in RTB response."
        )
      return context
    }

    if (o.body?.seatBid?.firstOrNull()?.bid.isNullOrEmpty()) {
      context.loadError =
        LoadError(
          AdAdapterLoadErrors.NO_FILL,
          "Missing bid in RTB seatBid response."
        )
      return context
    }

    // Only the first seat bid is read; every bid in it writes the same context fields, so with
    // several bids the last one's values remain.
    o.body?.seatBid?.firstOrNull()?.bid?.forEach { bid ->
      val bidParams = lazyHelper.value.buildBidParams(emptyMap(), bid, bid.id)
      (bidParams as HashMap<String, String?>).apply {
        put("creativeId", bid.crId)
        put("campaignId", bid.cId)
      }
      context.creativeMetadata = bidParams

      // The first bidder's payload is taken, and its renderer ids are set to this adapter's id
      // alone.
      context.bidderPayload = adapterPayload.bidders?.values?.firstOrNull().also {
        it!!.rendererIds = listOf(rtbAdAdapterId)
      }
      context.adAdapterId = rtbAdAdapterId
      context.price = bid.price
      context.type = "TODO"
      context.format = "TODO"
      // Without hbValidPeriodSeconds the validity is 300 s, so expiresAt is the current time plus
      // 300000 ms.
      context.expiresAt = System.currentTimeMillis() +
          (adapterPayload.hbValidPeriodSeconds ?: 300) * 1000

      // keeping track of SeatBid object for usage in rendering phase.
      context.seatBid = o.body?.seatBid?.firstOrNull()

      // expiry is set only when the bid gives an expiry duration; otherwise RtbContext keeps its
      // own value.
      bid.expDuration?.let { context.expiry = it.toLong() }
      bid.adm?.let { adm ->
        if (encodingMode == 1) {
          // Base64.decode throws IllegalArgumentException on malformed input; Kotlin's String
          // constructor reads the decoded bytes as UTF-8.
          String(Base64.decode(adm, Base64.DEFAULT)).also { context.adMarkup = it }
        } else {
          adm.also { context.adMarkup = it }
        }
      }

      // omEnabled is only ever set to true here; a null or false flag leaves the context's value
      // unchanged.
      if (adapterPayload.isOmEnabled == true) {
        context.omEnabled = true
      }
    }

    return context
  }
}
