/*
 * Shapes one outgoing bid request for an RTB adapter. addToRequest edits the builder's request in
 * place and hands back the same builder. It first fills gaps from the payload's template through
 * mergeTemplate, then applies the payload's test flag and timeout. buildBidParams gives the caller
 * a fresh map per bid.
 */
package rtbrequest

import android.content.Context
import app.ads.renderer.AdAdapterListener
import com.ixtenix.inventory.api.core.AdTypes
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbRequestPayload
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.RtbRequest
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.RtbResponseBody
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbAdapterPayload
import com.ixtenix.inventory.navidad.o7.be.AdAdapterFactoryImpls

/**
 * The request side of one RTB adapter: fills a bid request from the adapter's payload (its OpenRTB
 * request template, test mode and time limit) and collects the parameters of a returned bid.
 */
class RtbHelper(
    val context: Context,
    val adType: AdTypes,
    val adapterPayload: RtbAdapterPayload,
    val customParams: Map<String, Any>,
    val requestParams: AdRequestParams,
    val rtbAdAdapterId: String,
    val adAdapterFactory: AdAdapterFactoryImpls,
    val adapterListener: AdAdapterListener,
) {

    /**
     * Merges the payload's OpenRTB request template into the request: object nodes merge (nested
     * maps too), lists of values join, impressions come from the template when the request has
     * none. A test-mode payload marks the request as a test, and the payload's request timeout
     * becomes the request's tmax.
     */
    fun addToRequest(builder: RtbRequestPayload.Builder, deviceId: Long?): RtbRequestPayload.Builder {
        // The request is changed in place, so the returned builder is the one passed in, already
        // modified.
        val request = builder.request
        adapterPayload.openRtbRequest?.let { template -> mergeTemplate(request, template) }
        // Only an explicit true marks a test; false or null leaves test as the request had it.
        if (adapterPayload.isTestMode == true) {
            request.test = 1
        }
        // Seconds become milliseconds: a timeout of 3 gives tmax 3000, and a null timeout leaves
        // the request's value unchanged.
        adapterPayload.adRequestTimeoutSeconds?.let { request.maxExchangeTimeMillis = it * 1000 }
        return builder
    }

    private fun mergeTemplate(request: RtbRequest, template: RtbRequest) {
        // For these three scalars the request's own non-null value wins and the template only
        // fills gaps; for example, a request id stays even when the template has another.
        if (request.id == null) request.id = template.id
        if (request.auctionType == null) request.auctionType = template.auctionType
        if (request.allImpressions == null) request.allImpressions = template.allImpressions
        // Node and set merges run after the scalars; their rules live in mergeWith, keyed by the
        // node type each call names.
        request.mergeWith(RtbRequest.RtbNodeTypeMap.APP, template.app)
        request.mergeWith(RtbRequest.RtbNodeTypeMap.USER, template.user)
        request.mergeWith(RtbRequest.RtbNodeTypeMap.SITE, template.site)
        request.mergeWith(RtbRequest.RtbNodeTypeMap.SOURCE, template.source)
        request.mergeWith(RtbRequest.RtbNodeTypeMap.DEVICE, template.device)
        request.mergeWith(RtbRequest.RtbNodeTypeMap.REGULATIONS, template.regulations)
        request.mergeWith(RtbRequest.RtbNodeTypeMap.EXTENSIONS, template.extension)
        request.mergeWith(RtbRequest.RtbNodeTypeSet.W_SEAT, template.seatsWhiteList)
        request.mergeWith(RtbRequest.RtbNodeTypeSet.B_SEAT, template.seatsBlackList)
        request.mergeWith(RtbRequest.RtbNodeTypeSet.CUR, template.allowedCurrencies)
        request.mergeWith(RtbRequest.RtbNodeTypeSet.W_LANG, template.languageWhiteList)
        request.mergeWith(RtbRequest.RtbNodeTypeSet.B_CAT, template.blockedCategories)
        request.mergeWith(RtbRequest.RtbNodeTypeSet.B_ADV, template.blockedAdvertisersByDomain)
        request.mergeWith(RtbRequest.RtbNodeTypeSet.B_APP, template.blockedApplications)
        // Impressions are all or nothing. A null or empty list takes a copy of the template's
        // list, so later edits do not reach the template; with no template impressions it becomes
        // null.
        if (request.impressions.isNullOrEmpty()) {
            request.impressions = template.impressions?.toMutableList()
        }
    }

    /**
     * The parameters of one returned bid, as a new map starting from [params]; the caller adds the
     * bid's creative and campaign ids.
     */
    fun buildBidParams(
        params: Map<String, String?>,
        bid: RtbResponseBody.SeatBid.Bid,
        bidId: String,
    ): MutableMap<String, String?> = HashMap(params)
}
