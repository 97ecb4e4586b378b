/*
 * Parses VAST XML into a VastResponse and, when the document holds only wrapper ads, fetches each
 * wrapper's URI over HTTP and parses that body recursively until an inline response comes back or
 * the nesting passes five wrapper levels. Parsing uses a DOM DocumentBuilder with external
 * entities, external DTD loading and XInclude turned off where the parser allows it. Once a nested
 * inline response is found, the wrapper's errors and its tracking, click, icon, nonlinear and
 * companion lists are appended onto it. parseDataAsync runs parseData on the IO dispatcher of the
 * given scope and reports the response or the message through callbacks. Each result pairs a
 * nullable response with a nullable message, and exactly one of the two is set.
 */
package com.ixtenix.inventory.renderer.legacy.plugins.impl.vast.parser

import com.ixtenix.inventory.networking.makeGetRequest
import java.io.ByteArrayInputStream
import java.io.IOException
import java.nio.charset.Charset
import javax.xml.XMLConstants
import javax.xml.parsers.DocumentBuilderFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.LoggerHolder
import org.w3c.dom.Document
import org.xml.sax.SAXException
import vast.Ad2 as AdResponse
import vast.Icon as DynamicIconResponse
import vast.Linear as LinearResponse
import vast.AdContainer as NonLinearAdsResponse
import vast.Creative
import vast.VastResponse

/**
 * Vast xml parser
 */
class VastXmlContentParser(private val scope: CoroutineScope) {

    /**
     * Returns the resolved response with a null message, or a null response with a message.
     * wrapperCount is how deep this call sits in the wrapper chain, and the top-level call passes
     * 0.
     */
    suspend fun parseData(
        xmlContent: String,
        wrapperCount: Int
    ): Pair<VastResponse?, String?> {
        // The top call is level 0 and nested calls get levels 1 to 5. A call that receives 6 stops
        // here without fetching anything.
        if (wrapperCount > 5) return Pair(null, "Vast wrapper max levels")
        // The string is encoded with the platform default charset before the DOM parser reads the
        // bytes.
        val inputStream = ByteArrayInputStream(xmlContent.toByteArray(Charset.defaultCharset()))
        LoggerHolder.logger

        // parsing
        val doc: Document? = try {
            // A new factory is built on each call, so the feature settings below never leak
            // between parses.
            val dbFactory = DocumentBuilderFactory.newInstance()
            // keep external entities and DTDs from being resolved and limit entity expansion
            // where the parser supports it; each feature is applied on its own
            dbFactory.setFeatureIfSupported(XMLConstants.FEATURE_SECURE_PROCESSING, true)
            // Turning off external general and parameter entities keeps entity references from
            // reading outside content into the document.
            dbFactory.setFeatureIfSupported("http://xml.org/sax/features/external-general-entities", false)
            dbFactory.setFeatureIfSupported("http://xml.org/sax/features/external-parameter-entities", false)
            dbFactory.setFeatureIfSupported("http://apache.org/xml/features/nonvalidating/load-external-dtd", false)
            runCatching { dbFactory.isXIncludeAware = false }
            val dBuilder = dbFactory.newDocumentBuilder()
            val doc = dBuilder.parse(inputStream)
            // normalize merges adjacent text nodes and drops empty ones, so each element's text is
            // read as one node.
            doc.documentElement.normalize()
            LoggerHolder.logger
            doc
        } catch (e: SAXException) {
            LoggerHolder.logger
            e.message
            null
        } catch (e: IOException) {
            LoggerHolder.logger
            e.message
            null
        }

        // A parse failure (null doc) and a well-formed document without a VAST element produce the
        // same message.
        return if (doc == null || doc.getElementsByTagName("VAST").length <= 0) {
            Pair(null, "Vast content missing VAST tag")
        } else {
            // Only the first VAST element is used, and any later ones are ignored.
            val vastElement = doc.getElementsByTagName("VAST").item(0)
            val currentVastResponse = VastResponse(vastElement)
            // If any ad is inline, the response is returned as is, and wrapper ads beside it are
            // not followed.
            if (currentVastResponse.ads.any { it.inLine != null }) {
                // inline
                Pair(currentVastResponse, null)
            } else {
                // wrappers
                val wrappers = currentVastResponse.ads.mapNotNull { it.wrapper }
                if (wrappers.isEmpty()) {
                    Pair(null, "No ad present")
                } else {
                    // wrapper
                    var finalVastResponse: VastResponse? = null
                    var wrapperLevel = wrapperCount
                    // Ads are tried in order, and the loop stops at the first wrapper whose chain
                    // resolves to a non-null response.
                    wrapper@ for (i in currentVastResponse.ads.indices) {
                        val ad = currentVastResponse.ads[i]
                        // Ads without a wrapper URI, and wrapper fetches with a null body, are
                        // skipped. The next ad is tried.
                        val uri = ad.wrapper?.uri ?: continue@wrapper
                        val vastXmlContent = try {
                            makeGetRequest(uri, null).body ?: continue@wrapper
                        } catch (e: IOException) {
                            LoggerHolder.logger
                            e.toString()
                            return Pair(null, "Wrapper http error")
                        }
                        // The pre-increment raises the level for each wrapper tried, not only for
                        // each nesting step. From level 0, the first wrapper is parsed at 1 and a
                        // second sibling wrapper at 2.
                        val parsedResult =
                            parseData(vastXmlContent, ++wrapperLevel)
                        finalVastResponse = parsedResult.first
                        if (finalVastResponse != null) {
                            // inline - return now
                            break
                        }
                        // wrapper - continue
                    }
                    // None of the wrappers resolved. When one did, the current document's errors
                    // are appended to the nested response before the merge.
                    if (finalVastResponse == null) {
                        return Pair(null, "No ad present")
                    }

                    // ERROR
                    finalVastResponse.errors.addAll(currentVastResponse.errors)

                    // Merge at end
                    if (currentVastResponse.ads.size != 0) {
                        // downgrade ads count to 1 when the counts differ
                        var itemFinalVastResponse: AdResponse // final
                        var wrapperAdResponse: AdResponse // wrapper
                        // When the ad counts differ, the nested response is cut down to its first
                        // ad. For example, 2 wrapper ads and 3 inline ads leave 1 inline ad,
                        // paired with wrapper ad 0.
                        if (currentVastResponse.ads.size != finalVastResponse.ads.size && finalVastResponse.ads.size > 0) {
                            itemFinalVastResponse = finalVastResponse.ads[0]
                            finalVastResponse.ads.clear()
                            finalVastResponse.ads.add(itemFinalVastResponse)
                        }
                        // Nested ads are paired with wrapper ads by index. The trim above keeps
                        // every index within the wrapper's ad list.
                        for (index in 0 until finalVastResponse.ads.size) {
                            wrapperAdResponse = currentVastResponse.ads[index]
                            itemFinalVastResponse = finalVastResponse.ads[index]
                            val itemInline = itemFinalVastResponse.inLine ?: continue
                            // Pairs with no inline ad on the nested side or no wrapper on this
                            // side are left unmerged.
                            if (wrapperAdResponse.wrapper == null) continue

                            // impression
                            itemInline.impressions.addAll(wrapperAdResponse.wrapper!!.htmlResource as List<String>)
                            // ERROR
                            itemInline.errors.addAll(wrapperAdResponse.wrapper.clickThrough as List<String>)

                            var itemLinearResponse: LinearResponse?
                            var itemFinalLinearResponse: LinearResponse?
                            var iconLinear: DynamicIconResponse?
                            var iconFinalLinear: DynamicIconResponse?
                            var itemNonLinearAdsResponse: NonLinearAdsResponse?
                            var itemFinalNonLinearAdsResponse: NonLinearAdsResponse?
                            // every wrapper creative is merged into every inline creative
                            for (itemCreative in wrapperAdResponse.wrapper.creatives as List<Creative>) {
                                // Every wrapper creative is merged into every inline creative.
                                // With 2 wrapper creatives and 3 inline creatives that is 6
                                // merges, and each inline creative gets both wrapper creatives'
                                // lists.
                                for (itemFinalCreative in itemInline.creatives) {

                                    // LINEAR
                                    itemLinearResponse = itemCreative.linear
                                    itemFinalLinearResponse = itemFinalCreative.linear
                                    if (itemFinalLinearResponse != null && itemLinearResponse != null) {
                                        // Both linear parts must exist. Tracking events are
                                        // merged, and click trackings are then appended.
                                        itemFinalLinearResponse.mergeTrackingEvents(
                                            itemLinearResponse.trackingEvents,
                                            itemFinalLinearResponse.trackingEvents
                                        )
                                        itemFinalLinearResponse.clickTrackings.addAll(
                                            itemLinearResponse.clickTrackings
                                        )
                                        //ICON
                                        iconLinear = itemLinearResponse.icon
                                        iconFinalLinear = itemFinalLinearResponse.icon
                                        // Icon view and click trackings are copied only when both
                                        // linear parts carry an icon.
                                        if (iconFinalLinear != null && iconLinear != null) {
                                            iconFinalLinear.iconViewTrackings.addAll(iconLinear.iconViewTrackings)
                                            iconFinalLinear.iconClickTrackings.addAll(iconLinear.iconClickTrackings)
                                        }
                                    }

                                    // NONLINEAR
                                    itemNonLinearAdsResponse = itemCreative.nonLinearAds
                                    itemFinalNonLinearAdsResponse = itemFinalCreative.nonLinearAds
                                    // The wrapper's nonlinear creatives are appended to the inline
                                    // nonlinear container, which adds them to its creatives and
                                    // does not replace any.
                                    if (itemFinalNonLinearAdsResponse != null && itemNonLinearAdsResponse != null) {
                                        itemFinalNonLinearAdsResponse.creatives.addAll(
                                            itemNonLinearAdsResponse.creatives
                                        )
                                    }

                                    // COMPANION
                                    for (companionAdsResponse in itemCreative.companions) {
                                        // Companions are also paired all with all, so each wrapper
                                        // companion's trackings reach every inline companion of
                                        // the creative.
                                        for (itemFinalCompanionAdsResponse in itemFinalCreative.companions) {

                                            // companionClickTrackings
                                            itemFinalCompanionAdsResponse.companionClickTrackings.addAll(
                                                companionAdsResponse.companionClickTrackings
                                            )

                                            // trackingEvents
                                            itemFinalCompanionAdsResponse.mergeTrackingEvents(
                                                companionAdsResponse.trackingEvents,
                                                itemFinalCompanionAdsResponse.trackingEvents
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                    Pair(finalVastResponse, null)
                }
            }
        }
    }

    /**
     * Parse.
     *
     * @param vastXmlContent the VAST xml content
     * @param onParsingSuccess listener.
     * @param onParsingError listener.
     */
    fun parseDataAsync(
        vastXmlContent: String,
        onParsingSuccess: (VastResponse) -> Unit,
        onParsingError: (String) -> Unit
    ) {
        // The callbacks are invoked from this coroutine on the IO dispatcher, so callers must
        // switch threads themselves if needed.
        scope.launch(Dispatchers.IO) {
            val result = parseData(xmlContent = vastXmlContent, wrapperCount = 0)
            result.first?.let { value ->
                onParsingSuccess.invoke(value)
            } ?: run {
                // Each path in parseData that returns a null response also returns a message, so
                // this value is set.
                onParsingError.invoke(result.second!!)
            }
        }
    }

    /**
     * Features the parser does not recognise make setFeature throw. The failure is swallowed here
     * and the factory keeps its default for that feature.
     */
    private fun DocumentBuilderFactory.setFeatureIfSupported(name: String, value: Boolean) {
        runCatching { setFeature(name, value) }
    }

    companion object {

    }
}
