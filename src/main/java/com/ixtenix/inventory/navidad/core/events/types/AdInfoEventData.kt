/*
 * Serialized by Moshi through a generated adapter, which treats adSelectorId, requestId and type
 * as required because they have no default; every other field may be absent. Being a data class,
 * it gets equals, hashCode and copy over all eleven fields. The nested enums carry the strings
 * their JSON adapters write, and RevenueSourcePrecision pairs a source with a precision, leaving
 * the precision null only for the unknown case.
 */
package com.ixtenix.inventory.navidad.core.events.types

import com.squareup.moshi.JsonClass

/**
 * The data of an ad info event (the impression-level revenue report): which selection and request
 * it belongs to, who earned the revenue and from which source, the price with its currency and
 * precision, the lifetime revenue and the impression's sequence number. AdInfoEventDataJsonAdapter
 * writes it into the event.
 */
@JsonClass(generateAdapter = true)
data class AdInfoEventData(
    val adSelectorId: String,
    val requestId: Long,
    val revenuePartner: String? = null,
    val revenueSource: RevenueSource? = null,
    val revenueSourcePrecision: RevenueSourcePrecision = RevenueSourcePrecision.PARTNER_UNKNOWN,
    val priceCurrency: String? = null,
    val pricePrecision: PricePrecision? = null,
    val price: String? = null,
    val type: Type,
    val ltv: String? = null,
    val sequence: Int? = null,
) {
    /**
     * The kind of info the event carries.
     */
    val infoType: Type
        get() = type

    /**
     * id is the ordinal, so IMPRESSION_EVENT reports 0 and a constant inserted before it would
     * shift the ids; value gives "impression-event".
     */
    enum class Type {
        IMPRESSION_EVENT;

        /** The numeric id the event reports for this kind of info. */
        val id: Long
            get() = ordinal.toLong()

        /** The name in the JSON. */
        val value: String = name.lowercase().replace('_', '-')
    }

    /**
     * Whether the price is the exact revenue or an estimate.
     */
    enum class PricePrecision {
        PRECISE,
        ESTIMATED;

        /** The name in the JSON and in the partners' impression data. */
        val value: String = name.lowercase()

        /**
         * fromValue(null) also gives ESTIMATED, since no value equals null.
         */
        companion object {
            /**
             * The precision a partner reports; anything it does not say is precise counts as an
             * estimate.
             */
            @JvmStatic
            fun fromValue(value: String?): PricePrecision =
                entries.firstOrNull { it.value.equals(value, ignoreCase = true) } ?: ESTIMATED
        }
    }

    /**
     * Where the price comes from: the SDK's own header bidding, its configured ranks, or the
     * partner's impression data.
     */
    enum class RevenueSource {
        /**
         * value lowercases without hyphens, e.g. O7RANKS gives "o7ranks".
         */
        O7HB,
        O7RANKS,
        PARTNER;

        /** The name in the JSON. */
        val value: String = name.lowercase()
    }
}

/**
 * The combinations of revenue source and price precision an event can report; a combination that
 * is not listed is reported as PARTNER_UNKNOWN.
 */
enum class RevenueSourcePrecision(
    val sourcePartner: AdInfoEventData.RevenueSource,
    val pricePrecision: AdInfoEventData.PricePrecision?,
) {
    /**
     * Not every pairing is listed: O7HB has no estimated one and O7RANKS no precise one.
     */
    O7HB_PRECISE(AdInfoEventData.RevenueSource.O7HB, AdInfoEventData.PricePrecision.PRECISE),
    O7RANKS_ESTIMATED(AdInfoEventData.RevenueSource.O7RANKS, AdInfoEventData.PricePrecision.ESTIMATED),
    PARTNER_PRECISE(AdInfoEventData.RevenueSource.PARTNER, AdInfoEventData.PricePrecision.PRECISE),
    PARTNER_ESTIMATED(AdInfoEventData.RevenueSource.PARTNER, AdInfoEventData.PricePrecision.ESTIMATED),
    /**
     * The only pairing without a precision, and the default revenueSourcePrecision of
     * AdInfoEventData.
     */
    PARTNER_UNKNOWN(AdInfoEventData.RevenueSource.PARTNER, null)
}
