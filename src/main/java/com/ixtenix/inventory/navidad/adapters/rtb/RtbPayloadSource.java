/*
 * Implementers expose two reads: the auction context the adapter holds and its bidder payloads
 * keyed by string; neither return value is declared non-null.
 */
package com.ixtenix.inventory.navidad.adapters.rtb;

import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbContext;
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbBidderPayload;

import java.util.Map;

/**
 * An adapter that holds the context of an RTB auction (the RTB banner, interstitial and rewarded
 * adapters); the selection collects these contexts and the reporting reads the winning bid's ids.
 */
public interface RtbPayloadSource {
    RtbContext getRtbContext();

    Map<String, RtbBidderPayload> getBidders();
}
