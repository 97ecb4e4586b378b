/*
 * Builds callback parameters from an adapter. For RtbPayloadSource adapters, the revenue partner,
 * creative id and campaign id come from the RTB context's parameter map. The creative type comes
 * from the prebid type of the first bid in the listener's last context. Every value that cannot be
 * found stays null.
 */
package ads.mediation

import com.ixtenix.inventory.navidad.adapters.rtb.RtbPayloadSource
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter

data class AdAdapterCallbackDispatcherParams(
    @JvmField val revenuePartner: String? = null,
    @JvmField val kvtT: Double? = null,
    val creativeId: String? = null,
    val campaignId: String? = null,
    @JvmField val score: Double? = null,
    @JvmField val adjustedScoreFactor: Double? = null,
    val revenue: String? = null,
    @JvmField val revenuePrecision: String? = null,
    @JvmField val creativeType: String? = null,
    ) {
    companion object {
        fun fromAdAdapter(
            adAdapter: AdAdapter
        ): AdAdapterCallbackDispatcherParams {
            // For adapters that are not RTB payload sources, info is null, so all three ids come
            // out null.
            val payloadSource = adAdapter as? RtbPayloadSource
            val info = payloadSource?.rtbContext?.let { context -> context.parameters }
            val revenuePartner = info?.get("revenuePartner")
            val creativeId = info?.get("creativeId")
            val campaignId = info?.get("campaignId")
            // Null if any link in the chain is missing or if the seat bid has no bids.
            val creativeType = (adAdapter.getListener()?.lastContext?.seatBid)
                ?.bid?.firstOrNull()?.ext?.prebid?.type?.name
            // revenuePartner fills the first parameter by position. kvtT, score,
            // adjustedScoreFactor, revenue and revenuePrecision keep their null defaults.
            return AdAdapterCallbackDispatcherParams(
                revenuePartner,
                creativeId = creativeId,
                campaignId = campaignId,
                creativeType = creativeType
            )
        }
    }
}
