/*
 * Checks the RTB response body adapter that Moshi builds with BidTypeAdapter added. Nested seat
 * bids and their ext and prebid objects are read, and fields absent from the JSON take defaults.
 * Unknown keys such as x are ignored, and writing a body then reading it back gives an equal body.
 * It also checks that an explicit null for a required field, and a bid type BidTypeAdapter does
 * not know, are rejected with JsonDataException.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

/** An RTB bid response read by the generated adapters, with the bid-type adapter the app's Moshi has. */
class RtbResponseBodyJsonAdapterTest {

    private val adapter = Moshi.Builder().add(BidTypeAdapter()).build().adapter(RtbResponseBody::class.java)

    /**
     * A prebid object reused in both tests. Its type "Video" is read as BidType.VAST, and
     * replacing it with "native" gives a type that is rejected.
     */
    private val prebid = """{"cache":{"bids":{"cacheId":"k","url":"http://cache"}},"meta":{"adaptercode":"dsp"},
        "type":"Video","video":{"duration":15,"primary_category":"c"},"client_load_trackers":["http://load"]}"""

    @Test
    fun readsNestedBidAndDefaultsTheMissingFields() {
        val body = adapter.fromJson(
            """{"id":"r1","bidid":"b","seatbid":[{"seat":"s","bid":[{"id":"1","impid":"i","price":1.5,"adm":"<VAST/>",
            "h":250,"w":300,"exp":60,"adomain":["a.com"],"x":{"y":1},"ext":{"bidtype":2,"origbidcpm":1.2,"prebid":$prebid}}]}]}"""
        )!!
        // cur is absent from the JSON, so "USD" is its default.
        assertEquals("USD", body.cur)
        val bid = body.seatBid.single().bid.single()
        // nurl is absent, so nUrl is null. The JSON keys h and w map to height 250 and width 300.
        assertEquals(listOf("1", "i", 1.5, 300, 250, 60, listOf("a.com"), null), listOf(bid.id, bid.impId, bid.price, bid.width, bid.height, bid.expDuration, bid.aDomain, bid.nUrl))
        val ext = bid.ext!!
        // origbidcur is absent and defaults to an empty string.
        assertEquals(listOf(2, 1.2, ""), listOf(ext.bidType, ext.origBidCPM, ext.origBidCur))
        val p = ext.prebid!!
        assertEquals(BidType.VAST, p.type)
        // client_load_trackers is read into notificationUrls.
        assertEquals(listOf("http://cache", "dsp", 15, listOf("http://load")), listOf(p.cache.bids!!.url, p.meta.adapterCode, p.video.duration, p.notificationUrls))
        // Round trip: the defaults must be written and read back the same way for the two bodies
        // to be equal.
        assertEquals(body, adapter.fromJson(adapter.toJson(body)))
    }

    @Test
    fun explicitNullOrUnknownBidTypeIsRejected() {
        // An explicit null for seatbid is rejected rather than replaced by a default.
        assertThrows(JsonDataException::class.java) { adapter.fromJson("""{"seatbid":null}""") }
        assertThrows(JsonDataException::class.java) { adapter.fromJson("""{"seatbid":[{"bid":[{"id":null}]}]}""") }
        val nativeBid = """{"seatbid":[{"bid":[{"ext":{"prebid":${prebid.replace("Video", "native")}}}]}]}"""
        // Only the prebid type differs from the accepted input above, so the bid type alone causes
        // the failure.
        assertThrows(JsonDataException::class.java) { adapter.fromJson(nativeBid) }
    }
}
