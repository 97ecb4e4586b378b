/*
 * Parses VAST XML with the JDK DOM parser and checks the model that VastResponse builds from the
 * root element. One inline sample covers trimming URLs and dropping blank ones, unknown elements
 * and extensions. It also covers linear media and clicks, a companion with an empty height, a
 * non-linear creative and tracking grouped by event. A second sample covers a wrapper, whose
 * impressions and errors are read through the htmlResource and clickThrough properties as they
 * stand.
 */
package vast

import com.ixtenix.inventory.renderer.legacy.plugins.impl.vast.parser.model.TrackingEvent
import java.io.ByteArrayInputStream
import javax.xml.parsers.DocumentBuilderFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The VAST model built from a parsed DOM, as the renderer reads a tag's response. */
class VastResponseTest {

    /**
     * Uses the default factory settings, so the parser is neither namespace-aware nor validating.
     */
    private fun parse(xml: String) = VastResponse(
        DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(ByteArrayInputStream(xml.toByteArray())).documentElement
    )

    /**
     * Parsed once per test instance and shared by the inline tests. single() also proves the Foo
     * element is not taken for an ad.
     */
    private val inLine = parse(
        """<VAST version="3.0"><Foo/><Ad id="1"><InLine>
          <Impression><![CDATA[ http://imp ]]></Impression><Impression> </Impression><Error>http://err</Error>
          <Extensions><Extension/></Extensions>
          <Creatives><Creative><Linear><Duration>00:00:10</Duration>
            <TrackingEvents><Tracking event="start">http://s1</Tracking><Tracking event="start">http://s2</Tracking>
              <Tracking event="complete">http://c</Tracking></TrackingEvents>
            <VideoClicks><ClickThrough> http://ct </ClickThrough><ClickTracking>http://ck</ClickTracking></VideoClicks>
            <MediaFiles><MediaFile type="video/mp4" width="640" height="360"> http://m.mp4 </MediaFile></MediaFiles>
          </Linear>
          <CompanionAds><Companion width="300" height=""><StaticResource>http://img</StaticResource>
            <CompanionClickThrough>http://cct</CompanionClickThrough></Companion></CompanionAds></Creative>
          <Creative><NonLinearAds><StaticResource>http://nl</StaticResource>
            <NonLinearClickTracking>http://nlck</NonLinearClickTracking></NonLinearAds></Creative>
        </Creatives></InLine></Ad></VAST>"""
    ).ads.single().inLine

    @Test
    fun inLineKeepsTrimmedNonBlankUrlsMediaAndCreatives() {
        // The CDATA text is trimmed, and the impression holding only a space is dropped.
        assertEquals(listOf("http://imp"), inLine.impressions)
        assertEquals(listOf("http://err"), inLine.errors)
        // The Extensions element itself is kept as a DOM node.
        assertEquals("Extensions", inLine.extensions.single().nodeName)
        val linear = inLine.creatives[0].linear
        val media = linear.mediaFiles.single()
        // The attributes stay strings, and the media URL is trimmed.
        assertEquals(listOf("http://m.mp4", "video/mp4", "640", "360"), listOf(media.mediaUrl, media.type, media.width, media.height))
        assertEquals("http://ct", linear.clickThrough)
        assertEquals(listOf("http://ck"), linear.clickTrackings)
        val companion = inLine.creatives[0].companions.single()
        // The empty height attribute reads as 0.
        assertEquals(listOf(300, 0), listOf(companion.getWidth(), companion.getHeight()))
        assertEquals("http://img", companion.staticResource)
        val nonLinear = inLine.creatives[1].nonLinearAds
        assertEquals("http://nl", nonLinear.uri)
        assertEquals(listOf("http://nlck"), nonLinear.creatives)
        // The second creative has no Linear element, so linear is null.
        assertNull(inLine.creatives[1].linear)
    }

    @Test
    fun trackingUrlsAreGroupedByEvent() {
        // The two start URLs keep document order under one key. Events absent from the XML get no
        // key.
        assertEquals(
            mapOf(TrackingEvent.START to listOf("http://s1", "http://s2"), TrackingEvent.COMPLETE to listOf("http://c")),
            inLine.creatives[0].linear.trackingEvents
        )
    }

    @Test
    fun wrapperKeepsTagUriImpressionsAndErrors() {
        val response = parse(
            """<VAST version="4.0"><Ad><Wrapper><VASTAdTagURI> http://next </VASTAdTagURI>
              <Impression>http://wi</Impression><Error>http://we</Error></Wrapper></Ad></VAST>"""
        )
        // The version is read from the root element's attribute.
        assertEquals("4.0", response.version)
        val ad = response.ads.single()
        // A wrapper ad has no inLine.
        assertNull(ad.inLine)
        assertEquals("http://next", ad.wrapper.uri)
        assertEquals(listOf("http://wi"), ad.wrapper.htmlResource)
        assertEquals(listOf("http://we"), ad.wrapper.clickThrough)
    }
}
