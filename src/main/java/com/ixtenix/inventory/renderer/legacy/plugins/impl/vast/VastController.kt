/*
 * Runs one VAST video ad on Android. preprocessContentAsync builds the player view and starts
 * parsing the VAST XML. The player then reports each playback event to onVideoEvent, which relays
 * it to eventFlow. If a tracker is set, onVideoEvent fires the VAST tracking URLs, reports
 * renderer events through rendererResultReceiver and forwards measurement events to the optional
 * OMController. rendererView must be assigned by preprocessContentAsync before any event that
 * reads it arrives.
 */
package com.ixtenix.inventory.renderer.legacy.plugins.impl.vast

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import click.ClickHandler
import com.iab.omid.library.outfit7.adsession.FriendlyObstructionPurpose
import com.ixtenix.inventory.renderer.common.CallbackSender
import com.ixtenix.inventory.renderer.common.RendererEvent
import com.ixtenix.inventory.renderer.common.RendererSettings
import com.ixtenix.inventory.renderer.legacy.plugins.impl.vast.parser.VastXmlContentParser
import com.ixtenix.inventory.renderer.legacy.plugins.impl.vast.parser.model.TrackingEvent
import com.ixtenix.inventory.renderer.legacy.plugins.om.OMController
import com.ixtenix.inventory.renderer.legacy.view.impl.video.O7VideoPlayerView
import com.ixtenix.inventory.renderer.legacy.view.impl.video.method.VideoEvents
import creative.VastCreativeState
import app.renderer.OmAdSessionFactory
import app.renderer.RendererComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import logging.LoggerHolder
import ads.media.RendererConfig
import ads.media.VastMediaConfig
import com.ixtenix.inventory.renderer.common.putError
import app.vast.VastTracker
import ads.video.VideoAdView

class VastController(
    private val activity: Activity,
    private val vastXmlContentParser: VastXmlContentParser,
    internal val creativePicker: RendererConfig,
    private val omController: OMController? = null,
    private val rendererSettings: RendererSettings,
    internal val rendererResultReceiver: CallbackSender
) {
    /**
     * Lazy, so a ClickHandler is built only on the first click that needs the internal browser or
     * a fallback after no activity could open the link.
     */
    private val clickHandler: ClickHandler by lazy { ClickHandler() }
    /**
     * Decides whether an end card follows a skip or completion, and shows it; built lazily from
     * the activity on first use.
     */
    val creativeState by lazy { VastCreativeState(activity) }

    /**
     * Assigned in preprocessContentAsync; any event branch that reads it before then throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var rendererView: VideoAdView
    /**
     * Stays null until assigned; VIDEO_PLAY starts an OM session only when this is non-null, and
     * clicks read their click-through link from it.
     */
    internal var vastCreative: VastMediaConfig? = null
    /**
     * While null, onVideoEvent still emits to eventFlow but skips every other action, including
     * failure reports to rendererResultReceiver.
     */
    internal var tracker: VastTracker? = null

    internal var closeButtonView: View? = null

    /**
     * Set on skip and never reset in this class.
     */
    var skipped = false
    /**
     * Starts true; only VIDEO_PAUSED clears it and VIDEO_RESUMED sets it again.
     */
    var playing = true

    /**
     * Main-dispatcher scope used only to emit events from the non-suspending onVideoEvent.
     */
    private val scope by lazy { CoroutineScope(Dispatchers.Main) }
    /**
     * Shared flow with no replay or buffer: emit waits for every current collector, and an event
     * emitted with no collector is dropped.
     */
    internal val eventFlow by lazy { MutableSharedFlow<VideoEvents>() }

    /**
     * Called by the player view for every VideoEvents value. Most branches pair the matching VAST
     * tracking event with the matching OM event, and some also report a RendererEvent.
     */
    fun onVideoEvent(event: VideoEvents) {
        // Emitted before the tracker check, so collectors see every event, including those ignored
        // below.
        scope.launch { eventFlow.emit(event) }
        LoggerHolder.logger
        if (tracker == null) {
            LoggerHolder.logger
            return
        }

        when (event) {
            // A preload failure counts as a load failure, not a show failure, and the error bundle
            // carries only a message.
            VideoEvents.VIDEO_PRELOAD_FAILED -> {
                val result = Bundle().apply {
                    putError(this, null, "Video preload failed")
                }
                rendererResultReceiver.send(RendererEvent.LOAD_FAILED.eventId, result)
            }

            // SHOWN is reported first, then impression and FULLSCREEN URLs fire, then OM starts
            // with the view's orientation and width.
            VideoEvents.VIDEO_SHOWN -> {
                rendererResultReceiver.send(RendererEvent.SHOWN.eventId, null)
                tracker?.also {
                    it.fireUrls((it.payload as VastMediaConfig).impressionUrls)
                    val fullscreenUrls = it.getTrackingUrlsOrEmpty(TrackingEvent.FULLSCREEN)
                    it.fireUrls(fullscreenUrls)
                }
                val position =
                    rendererView.creativeMetadataContext.orientation
                omController?.startMediaAdEvent(
                    position,
                    rendererView.creativeMetadataContext.width
                )
            }
            VideoEvents.VIDEO_PLAY -> {
                if (vastCreative != null && omController != null) {
                    // omController is a val, so it smart-casts after the null check; vastCreative
                    // is a var and needs !!. The close button, when present, is added to the
                    // player's obstructions as CLOSE_AD.
                    omController.configureAndStartAdSession(
                        rendererView.adView,
                        rendererView.friendlyObstructions + (closeButtonView?.let { mapOf(it to FriendlyObstructionPurpose.CLOSE_AD) } ?: mapOf()),
                        vastCreative!!
                    )
                }
            }
            // CREATIVE_VIEW URLs fire before START URLs.
            VideoEvents.VIDEO_STARTED -> {
                tracker?.also {
                    val creativeView = it.getTrackingUrlsOrEmpty(TrackingEvent.CREATIVE_VIEW)
                    it.fireUrls(creativeView)
                    val start = it.getTrackingUrlsOrEmpty(TrackingEvent.START)
                    it.fireUrls(start)
                }
            }
            // Each quartile branch fires its VAST URLs and then the matching OM quartile event.
            VideoEvents.VIDEO_FIRST_QUARTILE -> {
                tracker?.also {
                    val firstQuartile = it.getTrackingUrlsOrEmpty(TrackingEvent.FIRST_QUARTILE)
                    it.fireUrls(firstQuartile)
                }
                omController?.sendFirstMediaAdEvent()
            }
            VideoEvents.VIDEO_MIDPOINT -> {
                tracker?.also {
                    val midpoint = it.getTrackingUrlsOrEmpty(TrackingEvent.MIDPOINT)
                    it.fireUrls(midpoint)
                }
                omController?.sendMidMediaAdEvent()
            }
            VideoEvents.VIDEO_THIRD_QUARTILE -> {
                tracker?.also {
                    val thirdQuartile =
                        it.getTrackingUrlsOrEmpty(TrackingEvent.THIRD_QUARTILE)
                    it.fireUrls(thirdQuartile)
                }
                omController?.sendThirdMediaAdEvent()
            }
            VideoEvents.VIDEO_PAUSED -> {
                // Cleared before tracking, so the flag is already false even if firing URLs fails.
                playing = false
                tracker?.also {
                    val pause = it.getTrackingUrlsOrEmpty(TrackingEvent.PAUSE)
                    it.fireUrls(pause)
                }
                omController?.sendPauseMediaAdEvent()
            }

            VideoEvents.VIDEO_RESUMED -> {
                playing = true
                tracker?.also {
                    val resume = it.getTrackingUrlsOrEmpty(TrackingEvent.RESUME)
                    it.fireUrls(resume)
                }
                omController?.sendResumeMediaAdEvent()
            }
            VideoEvents.VIDEO_MUTED -> {
                tracker?.also {
                    val mute = it.getTrackingUrlsOrEmpty(TrackingEvent.MUTE)
                    it.fireUrls(mute)
                }
                // Mute and unmute both send the same OM volume call, passing the view's width.
                omController?.sendVolumeMediaAdEvent(
                    rendererView.creativeMetadataContext.width
                )
            }
            VideoEvents.VIDEO_UNMUTED -> {
                tracker?.also {
                    val unmute = it.getTrackingUrlsOrEmpty(TrackingEvent.UNMUTE)
                    it.fireUrls(unmute)
                }
                omController?.sendVolumeMediaAdEvent(
                    rendererView.creativeMetadataContext.width
                )
            }
            // Skipping hides the skip button and timer, fires SKIP URLs and the OM skip event,
            // then shows the end card if creativeState allows it.
            VideoEvents.VIDEO_SKIPPED -> {
                skipped = true
                tracker?.also {
                    val skip = it.getTrackingUrlsOrEmpty(TrackingEvent.SKIP)
                    it.fireUrls(skip)
                }

                rendererView.videoNavigation.run {
                    skipButton.visibility = View.GONE
                    timerView.visibility = View.GONE
                }

                omController?.sendSkippedMediaAdEvent()
                if (creativeState.shouldShowEndCard()) {
                    creativeState.showEndCard()
                    with(creativeState) {
                        // OM measurement moves to the end card view with no friendly obstructions.
                        omController?.updateMainAdView(
                            adView?.endCardView,
                            emptyMap()
                        )
                    }
                }
            }
            // A null or empty click-through, or one Uri.parse rejects, returns before any click
            // tracking, CLICKED report or OM click event.
            VideoEvents.VIDEO_CLICKED -> {
                val link = vastCreative?.mediaClickThrough
                if (link.isNullOrEmpty()) {
                    LoggerHolder.logger
                    return
                }
                val uri = runCatching { Uri.parse(link) }.getOrNull() ?: return
                // With the internal browser off, the link goes to any activity that handles
                // ACTION_VIEW. If none exists, ClickHandler opens it instead, so the click still
                // goes through.
                val shouldRedirect = !rendererSettings.useInternalBrowser
                if (shouldRedirect) {
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    try {
                        activity.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        LoggerHolder.logger
                        clickHandler.handleClickUrl(uri.toString(), activity, null)
                    }
                } else {
                    clickHandler.handleClickUrl(uri.toString(), activity, null)
                }
                // Media click tracking URLs fire after the link is opened, whichever route was
                // taken.
                tracker?.also {
                    val mediaClickTracking =
                        (it.payload as VastMediaConfig).mediaClickTracking
                    it.fireUrls(mediaClickTracking)
                }
                rendererResultReceiver.send(RendererEvent.CLICKED.eventId, null)
                omController?.sendClickMediaAdEvent()
            }
            // COMPLETED is reported before the COMPLETE URLs fire; the end-card step then matches
            // the skip branch.
            VideoEvents.VIDEO_COMPLETED -> {
                rendererResultReceiver.send(RendererEvent.COMPLETED.eventId, null)
                tracker?.also {
                    val complete = it.getTrackingUrlsOrEmpty(TrackingEvent.COMPLETE)
                    it.fireUrls(complete)
                }
                omController?.sendCompleteMediaAdEvent()
                if (creativeState.shouldShowEndCard()) {
                    creativeState.showEndCard()
                    with(creativeState) {
                        omController?.updateMainAdView(
                            adView?.endCardView,
                            emptyMap()
                        )
                    }
                }
            }
            VideoEvents.VIDEO_CLOSED -> {
                tracker?.also {
                    val close = it.getTrackingUrlsOrEmpty(TrackingEvent.CLOSE)
                    it.fireUrls(close)
                }

                // Ends the OM session; this branch sends nothing to rendererResultReceiver.
                omController?.finish()
            }
            // Playback errors fire the creative's error URLs when the payload is non-null and are
            // reported as SHOW_FAILED, unlike VIDEO_PRELOAD_FAILED.
            VideoEvents.VIDEO_ERROR -> {
                tracker?.also {
                    val errorTracking = it.payload as VastMediaConfig?
                    if (errorTracking != null) {
                        it.fireUrls(errorTracking.errorUrls)
                    }
                }
                val result = Bundle().apply {
                    putError(this, null, "VideoPlayer error")
                }
                rendererResultReceiver.send(RendererEvent.SHOW_FAILED.eventId, result)
            }
            // START and CREATIVE_VIEW URLs fire again for the end card, through getTrackingUrls
            // rather than getTrackingUrlsOrEmpty.
            VideoEvents.VIDEO_END_CARD_SHOW -> {
                tracker?.also {
                    it.fireUrls(it.getTrackingUrls(TrackingEvent.START))
                    it.fireUrls(it.getTrackingUrls(TrackingEvent.CREATIVE_VIEW))
                }
            }
            // Only companion click-tracking URLs fire, and only when a companion exists; no
            // CLICKED report is sent.
            VideoEvents.VIDEO_END_CARD_CLICK -> {
                tracker?.also {
                    val companionAds = it.payload as VastMediaConfig?
                    companionAds?.companion?.let { companion ->
                        it.fireUrls(
                            companion.companionClickTrackings
                        )
                    }
                }
            }
            // Closing the end card fires CLOSE URLs but, unlike VIDEO_CLOSED, leaves the OM
            // session open.
            VideoEvents.VIDEO_END_CARD_CLOSE -> {
                tracker?.also {
                    it.fireUrls(it.getTrackingUrls(TrackingEvent.CLOSE))
                }
            }

            else -> {}
        }
    }

    /**
     * The player view is created before parsing starts, so the parse handler can hand it the
     * creative's media.
     */
    fun preprocessContentAsync(url: String) {
        // The view gets onVideoEvent as its event callback and the ad renderer from the global
        // RendererComponent instance. That instance is cast to OmAdSessionFactory, so a different
        // type throws here.
        rendererView = O7VideoPlayerView(
            activity,
            ::onVideoEvent,
            rendererSettings,
            (RendererComponent.InstanceHolder.instance as OmAdSessionFactory).adRendererProvider.get(),
            rendererResultReceiver
        )
        // A parse error is reported as LOAD_FAILED (VastParseHandler mode 1).
        vastXmlContentParser.parseDataAsync(
            url,
            onParsingSuccess = VastParseHandler(this, 0),
            onParsingError = VastParseHandler(this, 1)
        )
    }
}
