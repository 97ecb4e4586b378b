package com.ixtenix.inventory.navidad.core.selection

import app.ad.loader.AdConfig2
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbContext

open class AdSelectionRequest private constructor(requestNumber: Long, @JvmField val request: AdConfig2, @JvmField val typeId: Int, @JvmField val adUnits: AdUnits, backfill: Boolean, @JvmField val rtbContexts: List<RtbContext>?, val flagged: Boolean, var label: String?, var priceA: Double?, var priceB: Double?, var priceC: Double?, var priceD: Double?) {
    /**
     * A negative number is replaced by the clock's last seven digits, e.g. 12345678901 ms gives
     * 5678901.
     */
    @JvmField
    val requestNumber = if (requestNumber < 0) (System.currentTimeMillis() % Math.pow(10.0, 7.0)).toLong() else requestNumber
    var fillTime = 0L
    /** Stamped by the event reporter on the first click, start and show report; 0 until then. */
    @JvmField
    var clickTime = 0L
    @JvmField
    var timeoutTime = 0L
    @JvmField
    var showTime = 0L
    /**
     * These getters stamp the current time on first read while the field is 0 and then keep it;
     * setting 0 re-arms the stamp.
     */
    open var startTime = 0L
        get() = if (field == 0L) System.currentTimeMillis().also { field = it } else field
    open var stopTime = 0L
        get() = if (field == 0L) System.currentTimeMillis().also { field = it } else field
    @JvmField
    val requestKey = request.requestKey
    open var loadTime = 0L
        get() = if (field == 0L) System.currentTimeMillis().also { field = it } else field
    var timeoutMillis = 0L
    open var requestTime = 0L
        get() = if (field == 0L) System.currentTimeMillis().also { field = it } else field
    var resultTime = 0L
    @JvmField
    var metadata: Map<String, Any >? = null
    var contextParams: Map<String, Any >? = null
        private set
    /** What the network reported for the shown impression (price, revenuePartner, pricePrecision, priceCurrency, lifetimeRevenue, sequence); null until reported. */
    var impressionData: Map<String, Any?>? = null

    open val timeout: Long
        get() = request.config.timeout

    /** The selection this request belongs to: its owner's start time (0 without an owner). */
    val id: Long
        get() = request.owner?.startTime ?: 0L

    open val lastContext: RtbContext?
        get() = rtbContexts?.lastOrNull()

    /**
     * A null context gives an empty map, never null.
     */
    open fun setContextParams(context: RtbContext?) {
        this.contextParams = (context?.let { rtbContext ->
            (rtbContext.getParameters() as HashMap<String, String?>).mapNotNull { (key, value) -> value?.let { Pair<String, Any>(key, it) } }
        } ?: emptyList()).toMap()
    }

    open class Builder {
        var requestNumber = -1L
        @JvmField
        var request: AdConfig2
        var typeId: Int = 0
        var adUnits: AdUnits
        var backfill: Boolean = false
        var rtbContexts: MutableList<RtbContext>? = null
        var flagged: Boolean = false
        var label: String? = null
        var priceA: Double? = null
        var priceB: Double? = null
        var priceC: Double? = null
        var priceD: Double? = null

        /** The processors hand their (platform-typed) context on; it is always set by then. */
        constructor(request: AdConfig2?, typeId: Int, adUnits: AdUnits) {
            // -1 makes the built request take a clock-derived number.
            this.requestNumber = -1L
            this.request = request!!
            this.typeId = typeId
            this.adUnits = adUnits
            this.backfill = false
            this.rtbContexts = null
        }

        /**
         * Copies only these fields; backfill, flagged, label, priceA, priceB and priceD fall back
         * to their defaults.
         */
        constructor(request: AdSelectionRequest) {
            requestNumber = request.requestNumber
            this.request = request.request
            this.typeId = request.typeId
            this.adUnits = request.adUnits
            this.rtbContexts = request.rtbContexts?.toMutableList()
            priceC = request.priceC
        }

        /** [flagged] under the name the tail processor sets. */
        var flaggedWinner: Boolean
            get() = flagged
            set(value) { flagged = value }

        /** [label] (the revenue partners) under the name the tail processor sets. */
        var metadata: String?
            get() = label
            set(value) { label = value }

        /** [priceA] (the adjusted score factor) under the name the tail processor sets. */
        var startTime: Double?
            get() = priceA
            set(value) { priceA = value }

        /** [priceB] (the score) under the name the tail processor sets. */
        var contextParams: Double?
            get() = priceB
            set(value) { priceB = value }

        @JvmName("flag")
        fun setFlagged(flagged: Boolean): Builder = apply { this.flagged = flagged }

        /** [backfill] under the name the renderer processor sets. */
        fun setUseAdUnits(useAdUnits: Boolean): Builder = apply { this.backfill = useAdUnits }

        @JvmName("withRtbContexts")
        fun setRtbContexts(rtbContexts: List<RtbContext>?): Builder = apply { this.rtbContexts = rtbContexts?.toMutableList() }

        open fun build(): AdSelectionRequest {
            return AdSelectionRequest(requestNumber, request, typeId, adUnits, backfill, rtbContexts, flagged, label, priceA, priceB, priceC, priceD)
        }
    }
}
