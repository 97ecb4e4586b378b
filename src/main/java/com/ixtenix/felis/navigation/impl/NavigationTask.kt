/*
 * Runs one of several unrelated deferred jobs chosen by kind, passing two untyped slots that each
 * branch casts to its own types, so a mismatched pair fails with ClassCastException. Kind 0 pops
 * the back stack, 1 loads another package's class loader, 2 builds a video navigation delegate, 3
 * resolves an MRAID web view, and any other kind starts Open Measurement tracking.
 */
package com.ixtenix.felis.navigation.impl

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import app.logging.LoggerProvider as AdLogging
import app.functions.Supplier
import checks.Preconditions
import com.iab.omid.library.outfit7.Omid
import com.iab.omid.library.outfit7.adsession.AdSession
import com.iab.omid.library.outfit7.adsession.AdSessionConfiguration
import com.iab.omid.library.outfit7.adsession.AdSessionContext
import com.iab.omid.library.outfit7.adsession.CreativeType
import com.iab.omid.library.outfit7.adsession.FriendlyObstructionPurpose
import com.iab.omid.library.outfit7.adsession.ImpressionType
import com.iab.omid.library.outfit7.adsession.Owner
import com.iab.omid.library.outfit7.adsession.Partner
import com.ixtenix.felis.publisher.core.PublisherComponent
import com.ixtenix.hankislands.mi.R
import com.ixtenix.inventory.renderer.common.CallbackSender
import com.ixtenix.inventory.renderer.common.RendererContent
import com.ixtenix.inventory.renderer.common.RendererEvent
import com.ixtenix.inventory.renderer.legacy.view.impl.video.O7VideoPlayerView
import com.ixtenix.inventory.renderer.legacy.view.impl.video.navigation.VideoPlayerNavigationDelegate
import com.ixtenix.inventory.renderer.mraid.MraidRenderer
import com.ixtenix.inventory.renderer.mraid.MraidState
import com.ixtenix.inventory.renderer.mraid.MraidWebView
import kotlinx.coroutines.CoroutineScope
import logging.LoggerHolder
import navigation2.NavigationMarkers

class NavigationTask(
    private val first: Any?,
    private val second: Any?,
    private val kind: Int,
) : Supplier<Any?> {

    /**
     * The result is Unit for kind 0 and the tracking branch, a Result for 1, the delegate for 2
     * and the web view for 3.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> {
            val destinationId = first as Int?
            val navigation = second as NavigationImpl
            LoggerHolder.logger
            NavigationMarkers.navigationMarker
            // With an id it pops up to and including that destination; with null it pops back to
            // the start destination but keeps it, as inclusive is then false.
            navigation.navController.popBackStack(
                destinationId ?: R.id.felis_navigation_start_destination,
                destinationId != null
            )
            Unit
        }
        1 -> {
            val component = first as PublisherComponent
            val context = second as Context
            // Errors such as a missing package are caught, so this branch returns a failed Result
            // rather than throwing; on success it holds the package's class loader.
            runCatching {
                val context = context.createPackageContext(
                    "com.google.android.gms",
                    Context.CONTEXT_INCLUDE_CODE.or(Context.CONTEXT_IGNORE_SECURITY)
                )
                context?.classLoader
            }.onFailure {
                LoggerHolder.logger
            }
        }
        2 -> {
            val playerView = first as O7VideoPlayerView
            val context = second as Context
            VideoPlayerNavigationDelegate(playerView, context)
        }
        3 -> {
            val renderer = first as MraidRenderer
            val scope = second as CoroutineScope
            // MraidContent already carries a web view, which is returned as is; TextContent's
            // value goes into a new web view opened EXPANDED with the renderer's activity, scope,
            // event sink and settings; anything else throws.
            when (val config = renderer.config) {
                is RendererContent.MraidContent -> config.value
                is RendererContent.TextContent -> MraidWebView(
                    renderer.activity,
                    config.value,
                    MraidState.EXPANDED,
                    scope,
                    renderer.eventSink,
                    (renderer.config).settings
                )
                else -> throw IllegalArgumentException("AdTag is required.")
            }
        }
        else -> {
            val omWebView = first as MraidWebView
            val callbackSender = second as CallbackSender
            // LOADED is reported first when preloading in background, whether or not tracking is
            // set up; a null flag counts as false.
            val wasOnReady = omWebView.rendererSettings.preloadInBackground
            if (wasOnReady == true) {
                callbackSender.send(RendererEvent.LOADED.eventId)
            }

            val omSettings = omWebView.rendererSettings.omSettings
            // Without omRequired no session is made and delayedJob is left untouched.
            if (omSettings.omRequired) {

                // Activated once, with the application context so no activity is held.
                if (!Omid.isActive()) {
                    AdLogging.getLogger()
                    Omid.activate(omWebView.webView.context.applicationContext)
                }

                AdLogging.getLogger()

                // HTML display creative, counted when rendering begins; the script in the web view
                // owns impression and media events, and verification scripts are not isolated.
                val sessionConfig = AdSessionConfiguration.createAdSessionConfiguration(
                    CreativeType.HTML_DISPLAY,
                    ImpressionType.BEGIN_TO_RENDER,
                    Owner.JAVASCRIPT, Owner.JAVASCRIPT,
                    false
                )

                val name = omSettings.omPartnerName
                val version = omSettings.appVersionName
                // Partner name and app version are checked non-empty before the partner is
                // created.
                Preconditions.checkNotNullOrEmpty(name, "Name is null or empty")
                Preconditions.checkNotNullOrEmpty(version, "Version is null or empty")
                val partner = Partner.createPartner(
                    name,
                    version
                )

                AdLogging.getLogger()
                val webView = omWebView.webView
                Preconditions.checkNotNull(webView, "WebView is null")

                // Binds the partner to this web view; the two nulls are the content URL and custom
                // reference data.
                val adSession = AdSession.createAdSession(
                    sessionConfig,
                    AdSessionContext.createHtmlAdSessionContext(partner, webView, null, null)
                )
                AdLogging.getLogger()

                adSession.registerAdView(omWebView.webView)

                AdLogging.getLogger()
                omWebView.webView.toString()

                // Controls drawn over the ad are registered as friendly obstructions so they are
                // not measured as hiding it; any view absent from the activity layout is skipped.
                val webViewContainer = omWebView.activity.findViewById<LinearLayout>(R.id.navidad_main_controls_layout)
                if (webViewContainer != null) {
                    adSession.addFriendlyObstruction(
                        webViewContainer,
                        FriendlyObstructionPurpose.CLOSE_AD,
                        "This is the close ad button"
                    )
                }
                val closeButton = omWebView.activity.findViewById<View>(R.id.navidad_close_button)
                if (closeButton != null) {
                    adSession.addFriendlyObstruction(
                        closeButton,
                        FriendlyObstructionPurpose.CLOSE_AD,
                        "This is the close ad button"
                    )
                    AdLogging.getLogger()
                }
                val soundButton = omWebView.activity.findViewById<View>(R.id.navidad_sound_button)
                if (soundButton != null) {
                    adSession.addFriendlyObstruction(
                        soundButton,
                        FriendlyObstructionPurpose.OTHER,
                        "This is the mute sound button"
                    )
                    AdLogging.getLogger()
                }

                // Started after all registrations and kept in delayedJob on the web view.
                adSession.start()
                omWebView.delayedJob = adSession
            } else {
                AdLogging.getLogger()
                omWebView.placement.toString()
            }
            Unit
        }
    }
}
