/*
 * BidTypeAdapter matches JSON values against systemName, not against the constant names.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

/**
 * The kind of markup a bid carries, as Prebid's bid.ext.prebid.type names it: a banner's markup is
 * rendered as MRAID, a video's as VAST.
 */
enum class BidType(val systemName: String) {
    MRAID("banner"),
    VAST("video")
}
