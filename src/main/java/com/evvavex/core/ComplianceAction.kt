/*
 * Holds reusable single-argument functions in a companion object, typed as ComplianceAction so
 * each can be passed wherever a plain (I) -> O is expected. They forward calls to listeners and
 * callbacks, configure a RequestBuilder with caching off and retries on, read sizes from VAST
 * objects, and pick child nodes out of a DOM tree. The request setup in instance reads
 * cacheDisable and retryConfig only when it runs.
 */
package com.evvavex.core

import com.ixtenix.felis.ads.banner.Banner
import com.ixtenix.felis.authentication.Authentication
import com.ixtenix.felis.core.analytics.tracker.external.ExternalAnalyticsTracker
import com.ixtenix.felis.core.heartbeat.HeartbeatRequest
import com.ixtenix.felis.core.networking.client.CacheConfig
import com.ixtenix.felis.core.networking.client.RequestBuilder
import com.ixtenix.felis.core.networking.client.RetryConfig
import com.ixtenix.felis.core.session.Session
import kotlinx.coroutines.flow.Flow
import ads.media.VastMediaConfig
import org.w3c.dom.Node
import app.setup.ComplianceCallbacks
import vast.Companion as VastCompanion

/**
 * Because this is a fun interface with in/out variance, a lambda converts to it directly, and a
 * ComplianceAction<Any, X> can stand in wherever a narrower input type is expected.
 */
internal fun interface ComplianceAction<in I, out O> : (I) -> O {
    override operator fun invoke(input: I): O

    companion object {
        val closeAction: ComplianceAction<ComplianceCallbacks, Unit> = ComplianceAction { it.onReady() }
        val bannerAction: ComplianceAction<Flow<*>, Any?> = ComplianceAction { Banner.DefaultImpls.defaultOnProgress(it) }
        val authenticationAction: ComplianceAction<Authentication.StateListener, Unit> = ComplianceAction { it.onResult() }
        /**
         * Returns the simple name of the tracker class and ignores its input.
         */
        val trackerSimpleName: ComplianceAction<ExternalAnalyticsTracker, String> = ComplianceAction { ExternalAnalyticsTracker::class.java.simpleName }
        /**
         * cacheDisable and retryConfig are declared below, but they are read only when this lambda
         * runs, not while the companion is still initializing.
         */
        val instance: ComplianceAction<RequestBuilder, Unit> = ComplianceAction { builder ->
            builder.cache(cacheDisable::invoke)
            val retry = RetryConfig()
            retryConfig.invoke(retry)
            // The policy is built only after retryConfig has filled in the settings, so it
            // reflects them.
            builder.retryPolicy = retry.build()
        }
        val cacheDisable: ComplianceAction<CacheConfig, Unit> = ComplianceAction { it.enabled = false }
        val retryConfig: ComplianceAction<RetryConfig, Unit> = ComplianceAction {
            it.enabled = true
            // Int.MAX_VALUE is 2,147,483,647 attempts, which leaves the retry count with no
            // practical limit.
            it.maxAttempts = Int.MAX_VALUE
            it.retryOnError = true
            it.errorListener = HeartbeatRequest.SendErrorListener()
        }
        val sessionAction: ComplianceAction<Session.SessionListener, Unit> = ComplianceAction { listener -> listener.onEvent() }
        val formatByte: ComplianceAction<Byte, String> = ComplianceAction { String.format("", it) }

        // These callbacks intentionally do nothing
        val galleryCheck: ComplianceAction<String, Unit> = ComplianceAction { }
        // VideoGallery.open's default onExit, which ignores the exit.
        val videoGalleryDefault: ComplianceAction<String, Any?> = ComplianceAction { }
        val httpLogA: ComplianceAction<String, Unit> = ComplianceAction { }
        val httpLogB: ComplianceAction<String, Unit> = ComplianceAction { }
        val httpLogC: ComplianceAction<String, Unit> = ComplianceAction { }
        val httpLogD: ComplianceAction<String, Unit> = ComplianceAction { }

        /**
         * Each of these four actions reads one dimension straight from its argument.
         */
        val companionWidth: ComplianceAction<VastCompanion, Int> = ComplianceAction { it.getWidth() }
        val companionHeight: ComplianceAction<VastCompanion, Int> = ComplianceAction { it.getHeight() }
        val mediaWidth: ComplianceAction<VastMediaConfig, Int> = ComplianceAction { it.width }
        val mediaHeight: ComplianceAction<VastMediaConfig, Int> = ComplianceAction { it.height }
        /**
         * Compares the element name exactly, with case mattering.
         */
        val extensionsNodeCheck: ComplianceAction<Node, Boolean> = ComplianceAction { it.nodeName == "Extensions" }
        /**
         * Scans only direct children, not deeper descendants, and keeps document order. A node
         * with no Extension children yields an empty list.
         */
        val extensionNodes: ComplianceAction<Node, List<Node>> = ComplianceAction { node ->
            val childNodes = node.childNodes
            val extensions = ArrayList<Node>()
            for (i in 0 until childNodes.length) {
                val childNode = childNodes.item(i)
                if (childNode != null && childNode.nodeName == "Extension") {
                    extensions.add(childNode)
                }
            }
            extensions
        }
        /**
         * Searches two levels deep: first the direct AdVerifications children, then their direct
         * Verification children. Example: two AdVerifications nodes holding one and two
         * Verification nodes give a list of three, in document order.
         */
        val adVerificationGroups: ComplianceAction<Node, List<Node>> = ComplianceAction { node ->
            val childNodes = node.childNodes
            val adVerifications = ArrayList<Node>()
            for (i in 0 until childNodes.length) {
                val childNode = childNodes.item(i)
                if (childNode != null && childNode.nodeName == "AdVerifications") {
                    adVerifications.add(childNode)
                }
            }
            // Collect the Verification children of every AdVerifications node into one list
            adVerifications.map { adVerification ->
                val verificationChildNodes = adVerification.childNodes
                val verifications = ArrayList<Node>()
                for (i in 0 until verificationChildNodes.length) {
                    val verificationNode = verificationChildNodes.item(i)
                    if (verificationNode != null && verificationNode.nodeName == "Verification") {
                        verifications.add(verificationNode)
                    }
                }
                verifications
            }.flatten()
        }
    }
}
