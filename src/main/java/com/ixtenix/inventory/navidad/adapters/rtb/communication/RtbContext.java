/*
 * Holds one auction's result and is read by RtbBannerLoadRunnable,
 * RtbResponseProcessor.renderWinningBid and RtbNotificationHandler. Every field is public and
 * mutable, and nothing keeps one field consistent with another.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication;

import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.RtbResponseBody;
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbBidderPayload;

import java.util.List;
import java.util.Map;

import errors.LoadError;

/**
 * What one RTB auction left for the adapter that renders its result: the winning seat bid with its
 * price, markup and expiry, the bidder, the bid's parameters, the impression tracking URLs, and
 * the load error when the auction gave no usable bid.
 */
public class RtbContext {
    /**
     * RtbNotificationHandler fires the notice URL of every bid in it, not only the last one.
     */
    public RtbResponseBody.SeatBid seatBid;
    public RtbBidderPayload bidderPayload;
    public String adAdapterId;
    public double price;
    public String type;
    public String format;
    public String adMarkup;
    /** The bid's own lifetime in seconds, when it gives one. */
    public Long expiry;
    /** When the bid stops being usable, in epoch milliseconds. */
    public long expiresAt;
    public boolean omEnabled;
    /** The bid's parameters (creative, campaign, price and partner ids). */
    public Map<String, String> creativeMetadata;
    public List<String> impressionTrackingUrls;
    /** Where the creative's image was stored on the device. */
    public String localPath;
    /**
     * When set, the banner runnable and renderWinningBid report it and never render the markup.
     */
    public LoadError loadError;
    /** Extra values that bidders attach to the auction (header-bidding responses and errors). */
    public Map<String, Object> extras = new java.util.HashMap<>();

    /**
     * The bid's parameters, as the selection reports them.
     */
    public Map<String, String> getParameters() {
        return creativeMetadata;
    }

    /** Whether the bid's expiry time has passed. */
    public boolean isExpired() {
        // Only a time strictly earlier than now counts as expired; an expiresAt never set stays 0
        // and so reads as expired.
        return expiresAt < System.currentTimeMillis();
    }
}
