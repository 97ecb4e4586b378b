/*
 * A response reaches its bids through seatBid and then bid. RtbContext holds one seat bid, the
 * winningBid extension takes that seat's last bid, and RtbNotificationHandler walks all of its
 * bids. Nested Ext classes hold the response-level and bid-level extensions.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

import com.squareup.moshi.JsonClass

/**
 * An OpenRTB bid response as the RTB server returns it (Prebid Server's extensions included). The
 * JSON adapters beside it (RtbResponseBody*JsonAdapter) read and write it; the JSON names are theirs.
 * Properties absent from the JSON take the defaults below.
 */
@JsonClass(generateAdapter = true)
data class RtbResponseBody(
    val cur: String = "USD",
    val ext: Map<String, Any?>? = null,
    val id: String = "",
    val bidId: String? = null,
    val seatBid: List<SeatBid> = emptyList(),
) {
    /**
     * The response-level extension; its prebid member reuses the bid-level Prebid class, and
     * tMaxRequest reads 0 when absent.
     */
    @JsonClass(generateAdapter = true)
    data class Ext(
        val debug: Debug? = null,
        val errors: Map<String, Any?>? = null,
        val prebid: SeatBid.Bid.Ext.Prebid? = null,
        val responseTimeMillis: Map<String, Int?>? = null,
        val tMaxRequest: Int = 0,
    ) {
        /**
         * ResolvedRequest keeps imp and user through Impression and User, which hold their JSON
         * members as read.
         */
        @JsonClass(generateAdapter = true)
        data class Debug(
            val httpCalls: Map<String, Any?>? = null,
            val resolvedRequest: ResolvedRequest? = null,
        ) {
            /**
             * The request as the server resolved it, echoed back for debugging.
             */
            @JsonClass(generateAdapter = true)
            data class ResolvedRequest(
                val app: Map<String, Any?>? = null,
                val at: Int = 0,
                val device: Map<String, Any?>? = null,
                val id: String = "",
                val imp: List<Impression> = emptyList(),
                val regs: Map<String, Any?>? = null,
                val source: Map<String, Any?>? = null,
                val test: Int = 0,
                val tMax: Int = 0,
                val user: User? = null,
            )
        }
    }

    /**
     * An empty bid list makes winningBid null and gives RtbNotificationHandler nothing to fire.
     */
    @JsonClass(generateAdapter = true)
    data class SeatBid(
        val bid: List<Bid> = emptyList(),
        val seat: String = "",
    ) {
        /**
         * price defaults to 0.0, which a win notice then reports when no selection price is given.
         * adm is the markup AdmExtendedData parses, and nUrl is the notice URL
         * RtbNotificationHandler fires.
         */
        @JsonClass(generateAdapter = true)
        data class Bid(
            val adm: String? = null,
            val aDomain: List<String> = emptyList(),
            val crId: String? = null,
            val cId: String? = null,
            val expDuration: Int? = null,
            val ext: Ext? = null,
            val height: Int = 0,
            val id: String = "",
            val impId: String = "",
            val iUrl: String? = null,
            val nUrl: String? = null,
            val price: Double = 0.0,
            val priceSlot: String? = null,
            val width: Int = 0,
            val api: Int = 0,
        ) {
            /**
             * The bid's extension; bidType and dspId read 0 and origBidCur an empty string when
             * absent.
             */
            @JsonClass(generateAdapter = true)
            data class Ext(
                val bidId: String? = null,
                val bidType: Int = 0,
                val dspId: Int = 0,
                val origBidCPM: Double? = null,
                val origBidCur: String = "",
                val prebid: Prebid? = null,
            ) {
                /**
                 * Prebid Server's part of a bid: where the creative is cached, which bidder won, the
                 * markup type, and the URLs to call when it is loaded or shown.
                 */
                @JsonClass(generateAdapter = true)
                data class Prebid(
                    val cache: Cache,
                    val impressions: List<String>? = null,
                    val meta: Meta,
                    val targeting: Map<String, Any>? = null,
                    val type: BidType,
                    val video: Video,
                    val notificationUrls: List<String>? = null,
                ) {
                    /**
                     * Prebid gives no default for cache, meta, type or video, so it cannot be
                     * built without them, though every member of the cache may be null.
                     */
                    @JsonClass(generateAdapter = true)
                    data class Cache(
                        val bids: Bids? = null,
                        val key: String? = null,
                        val url: String? = null,
                    ) {
                        /**
                         * One cache entry for the bid; cacheId and url may each be null.
                         */
                        @JsonClass(generateAdapter = true)
                        data class Bids(
                            val cacheId: String? = null,
                            val url: String? = null,
                        )
                    }

                    /**
                     * adapterCode reads an empty string when absent.
                     */
                    @JsonClass(generateAdapter = true)
                    data class Meta(
                        val adapterCode: String = "",
                    )

                    /**
                     * duration reads 0 when absent, and primaryCategory may be null.
                     */
                    @JsonClass(generateAdapter = true)
                    data class Video(
                        val duration: Int = 0,
                        val primaryCategory: String? = null,
                    )
                }
            }
        }
    }
}
