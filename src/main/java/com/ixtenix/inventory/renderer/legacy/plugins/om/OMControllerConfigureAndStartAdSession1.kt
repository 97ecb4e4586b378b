/*
 * Collects Open Measurement verification entries from the VAST config's inline extension nodes,
 * then builds and starts an ad session. Versions below 4.1 and versions from 4.1 up each have
 * their own parsing path, and both yield a list of vendor, script address and parameter entries.
 * That list goes to initVideoAdSession2 on the main dispatcher. Only when that returns a config
 * are the event objects created and stored on the controller, the session started, and impression
 * and load signalled.
 */
package com.ixtenix.inventory.renderer.legacy.plugins.om

import android.view.View

import com.iab.omid.library.outfit7.adsession.FriendlyObstructionPurpose
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.LoggerHolder
import org.w3c.dom.Node
import ads.media.VastMediaConfig
import xml.nodeText
import java.net.MalformedURLException
import java.net.URL

internal suspend fun OMController.configureAndStartAdSession1(
        vastMediaConfig: VastMediaConfig,
        adView: View,
        friendlyObstructions: Map<View, FriendlyObstructionPurpose>
    ) {
        // Each branch falls back to an empty list when inlineExtensionsList is null, so this is
        // never null.
        var verificationParameters: kotlin.collections.List<OMVerificationParameters>
        val adVerifications = vastMediaConfig.inlineExtensionsList
        // A version of 4.0 takes the branch below; exactly 4.1 or higher takes the else branch.
        if (vastMediaConfig.version < 4.1) {
            // Older path: nodes kept by NodeLambdas.nodeFilter are expanded and flattened through
            // two levels of child lists, and only Verification nodes among the results become
            // entries.
            verificationParameters = adVerifications?.asSequence()
                ?.filter(NodeLambdas.nodeFilter)
                ?.map(NodeLambdas.childNodeList)
                ?.flatten()
                ?.map(NodeLambdas.nestedChildNodeList)
                ?.flatten()
                ?.toList()
                ?.asSequence()?.map { node ->
                    node?.let {
                        // Any other node falls through to the null at the end of this lambda and
                        // is removed by filterNotNull.
                        if (it.nodeName == "Verification") {
                            val vendor = it.attributes?.getNamedItem("vendor")?.nodeValue
                            val list = node.childNodes
                            val length = list.length
                            var javaScriptResource: URL? = null
                            var verificationParams: String? = null
                            // Each matching child overwrites the previous value, so when a tag
                            // repeats the last one wins.
                            for (i in 0 until length) {
                                val currentItem: Node = list.item(i)
                                if (currentItem.nodeName == "JavaScriptResource") {
                                    // Every Throwable is caught here, so an unreadable address
                                    // leaves url null, but the entry is still kept, unlike on the
                                    // newer path.
                                    try {
                                        javaScriptResource =
                                            URL(currentItem.nodeText())
                                    } catch (t: Throwable) {
                                        LoggerHolder.logger
                                    }
                                }
                                if (currentItem.nodeName == "VerificationParameters") {
                                    verificationParams =
                                        currentItem.nodeText()
                                }
                            }
                            return@map OMVerificationParameters(
                                vendorKey = vendor,
                                url = javaScriptResource,
                                verificationParameters = verificationParams
                            )
                        }
                    }
                    return@map null
                }?.filterNotNull()?.toList() ?: emptyList()
        } else {
            // Newer path: only Verification elements that are direct children of AdVerifications
            // nodes are read.
            verificationParameters = adVerifications?.filter { it.nodeName == "AdVerifications" }
                ?.map {
                    val childNodes = it.childNodes
                    mutableListOf<Node>().apply {
                        for (i in 0 until childNodes.length) {
                            val item = childNodes.item(i)
                            if ((item != null) && item.nodeName == "Verification") {
                                add(item)
                            }
                        }
                    }
                }
                ?.flatten()?.map { node ->
                    val vendor = node.attributes?.getNamedItem("vendor")?.nodeValue
                    // Here the first matching child wins, unlike the older path, where the last
                    // one does.
                    val parameterNode =
                        node.childNodes.let { childNodes ->
                            (0 until childNodes.length).map { childNodes.item(it) }
                                .firstOrNull { it.nodeName == "VerificationParameters" }
                        }
                    // Parameters may be null; an entry is kept without them.
                    val parameters = parameterNode?.nodeText()
                    val scriptNode =
                        node.childNodes.let { childNodes ->
                            (0 until childNodes.length).map { childNodes.item(it) }
                                .firstOrNull { it.nodeName == "JavaScriptResource" }
                        }
                    val javaScriptResource = scriptNode?.nodeText()
                    // Entries without a script are dropped; an entry whose address is malformed
                    // is dropped as well.
                    val res = if ((scriptNode != null) && (javaScriptResource != null)) {
                        try {
                            OMVerificationParameters(vendor, URL(javaScriptResource), parameters)
                        } catch (e: MalformedURLException) {
                            null
                        }
                    } else {
                        null
                    }
                    res
                }
                ?.filterNotNull()?.toList()
                ?: emptyList()
        }

    // The session config is built on the main dispatcher, and it stays null when
    // initVideoAdSession2 returns null, which skips every step below.
    adSessionConfig =
        withContext(Dispatchers.Main) {
            initVideoAdSession2(
                verificationParameters,
                this@configureAndStartAdSession1,
                friendlyObstructions,
                adView
            )
        }?.also { adSessionConfig ->
            val videoEvents =
                initAdEvents(adSessionConfig)
            // adSession holds the object returned by initAdEvents, and it is the object used for
            // the impression and load signals.
            adSession = videoEvents
            val mediaEvents =
                initMediaAdEvents(adSessionConfig)
            this.mediaEvents = mediaEvents
            // The event objects are created before the session is started, and impression and load
            // are signalled only after it starts; keep this order.
            startAdSession(adSessionConfig)
            adSession?.let { videoEvents ->
                signalAdImpressionEvent(videoEvents)
                // The load event is sent with null as its second argument.
                signalAdLoadEvent(videoEvents, null)
            }
        }
}
