/*
 * sendNotificationWithPrice walks every bid of every context and passes each notice URL to fire.
 * fire queues a GET on one single-thread executor shared by all calls of this handler. Requests
 * therefore go out one at a time in the order fired, and the caller never waits for them.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication

import app.logging.LoggerProvider
import com.ixtenix.inventory.navidad.logging.LogMarkers
import com.ixtenix.inventory.networking.client
import java.io.IOException
import java.util.concurrent.Executors
import okhttp3.Request

/**
 * Tells the RTB bidders how their bids fared in a selection. LOAD: the bids of [RtbContext]s whose
 * ad was loaded for showing won, and each winning bid's notice URL (nurl) is fired with the
 * auction price filled in. MISS: the bids still held lost; the bid model carries no loss URL, so
 * there is nothing to fire for them. The requests run off the calling thread.
 */
class RtbNotificationHandler {

    private val executor = Executors.newSingleThreadExecutor()

    /**
     * [ecpm] is the price that won the selection (the bid's own price when null);
     * [demandPartnerTag] is the selector and [originDemandPartnerTag] the adapter that notifies.
     */
    fun sendNotificationWithPrice(
        notificationReason: RtbNotificationReason,
        rtbContexts: List<RtbContext>?,
        demandPartnerTag: String,
        ecpm: Double? = null,
        originDemandPartnerTag: String? = null,
    ) {
        LoggerProvider.getLogger().debug(
            LogMarkers.RTB,
            "RTB $notificationReason notification from $demandPartnerTag/$originDemandPartnerTag " +
                    "for ${rtbContexts?.size ?: 0} contexts"
        )
        // A MISS, a null list or an empty list is logged above and then stops here, so no request
        // is made.
        if (notificationReason != RtbNotificationReason.LOAD || rtbContexts.isNullOrEmpty()) return
        for (context in rtbContexts) {
            for (bid in context.seatBid?.bid.orEmpty()) {
                // A missing or blank notice URL is skipped without affecting the other bids.
                val url = bid.nUrl?.takeIf { it.isNotBlank() } ?: continue
                val price = ecpm ?: bid.price
                // Example: with ecpm 1.25, a nurl ending in win?p=${AUCTION_PRICE} becomes
                // win?p=1.25; with ecpm null the bid's own price is used, which is 0.0 when the
                // response gave none.
                fire(url.replace(AUCTION_PRICE_MACRO, price.toString()))
            }
        }
    }

    private fun fire(url: String) {
        executor.execute {
            try {
                client.newCall(Request.Builder().url(url).get().build()).execute().close()
            } catch (e: IOException) {
                LoggerProvider.getLogger().debug(LogMarkers.RTB, "RTB notification failed: ${e.message}")
            } catch (e: IllegalArgumentException) {
                LoggerProvider.getLogger().debug(LogMarkers.RTB, "RTB notification URL rejected: ${e.message}")
            }
        }
    }

    private companion object {
        /** The OpenRTB substitution macro for the clearing price in a win notice. */
        const val AUCTION_PRICE_MACRO = "\${AUCTION_PRICE}"
    }
}
