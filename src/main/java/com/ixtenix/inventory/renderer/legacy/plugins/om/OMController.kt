/*
 * Drives an Open Measurement ad session for a rendered ad. It loads a measurement script,
 * activates and starts the session for an ad view, and forwards playback, volume, click and finish
 * events. Each public method either launches work on a lazily created scope that defaults to the
 * Default dispatcher, or returns null when the object it needs is not set. Each suspend helper
 * switches to the main dispatcher before calling the matching send or session function. Shared
 * state lives in mutable nullable fields: mediaEvents gates every media event sender,
 * adSessionConfig gates updateMainAdView, and finish clears adSession and mediaEvents.
 */
package com.ixtenix.inventory.renderer.legacy.plugins.om

import android.content.Context
import android.view.View
import com.iab.omid.library.outfit7.adsession.AdEvents
import com.iab.omid.library.outfit7.adsession.AdSession
import com.iab.omid.library.outfit7.adsession.FriendlyObstructionPurpose
import com.iab.omid.library.outfit7.adsession.Partner
import com.iab.omid.library.outfit7.adsession.media.MediaEvents
import com.ixtenix.inventory.renderer.om.OMScript
import com.ixtenix.inventory.renderer.om.OmSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ads.media.VastMediaConfig
import app.renderer.RendererComponent
import app.renderer.OmAdSessionFactory
import logging.LoggerHolder

class OMController(
    val omSettings: OmSettings
) {
    /**
     * Created on first access, so a controller that never launches work never builds a scope.
     * Launches without an explicit dispatcher run on Default, and nothing in this class cancels
     * this scope.
     */
    val scope: CoroutineScope by lazy { CoroutineScope(Dispatchers.Default) }

    /**
     * Written by the IO coroutine in initController. It stays null until that fetch finishes, and
     * for good when omRequired is false.
     */
    var script: String? = null
    var adSessionContext: Partner? = null
    var adSessionConfig: AdSession? = null
    var adSession: AdEvents? = null
    /**
     * Every public media event sender reads this once and returns null without launching when it
     * is null; finish resets it to null.
     */
    var mediaEvents: MediaEvents? = null

    fun initController(context: Context?) {
        // When omRequired is false nothing is launched and script stays null.
        if (omSettings.omRequired) {
            // This launch and the Main launch below run concurrently, so activation is not ordered
            // after the script fetch.
            scope.launch(Dispatchers.IO) {
                val omScript: OMScript =
                    (RendererComponent.InstanceHolder.instance as OmAdSessionFactory).omScriptProvider.get()
                script = omScript.script()
            }

            scope.launch(Dispatchers.Main) {
                activate(context, omSettings.omPartnerName, omSettings.appVersionName)
            }
        }
    }

    /**
     * Switches to the main dispatcher before calling activateSession, so the call runs there even
     * when this is invoked from another dispatcher.
     */
    private suspend fun activate(adActivity: Context?, partnerName: String, appVersionName: String) {
        withContext(Dispatchers.Main) {
            activateSession(adActivity, partnerName, appVersionName)
        }
    }

    fun configureAndStartAdSession(
        adView: View?,
        friendlyObstructions: Map<View, FriendlyObstructionPurpose>?,
        config: VastMediaConfig?
    ): Job {
        return scope.launch {
            // The Elvis returns end the coroutine without calling configureAndStartAdSession1 when
            // config or adView is null, yet the Job is still returned. A null obstruction map is
            // passed on as an empty map.
            configureAndStartAdSession1(config ?: return@launch, adView ?: return@launch, friendlyObstructions.orEmpty())
        }
    }

    internal suspend fun signalAdLoadEvent(adEvents: AdEvents, contentDuration: Float?) {
        withContext(Dispatchers.Main) {
            sendLoadEvent(adEvents, contentDuration)
        }
    }

    internal suspend fun signalAdImpressionEvent(adEvents: AdEvents) {
        withContext(Dispatchers.Main) {
            sendImpressionEvent(adEvents)
        }
    }

    /**
     * Returns null without calling createMediaEvents when adSession is null; otherwise returns its
     * result, computed on the main dispatcher.
     */
    internal suspend fun initMediaAdEvents(adSession: AdSession?): MediaEvents? {
        return withContext(Dispatchers.Main) {
            adSession?.let { createMediaEvents(it) }
        }
    }

    /**
     * Returns null when AdEvents.createAdEvents throws IllegalStateException or
     * IllegalArgumentException; any other exception reaches the caller. Unlike its neighbours it
     * does not switch dispatcher, so it runs on the caller's thread.
     */
    internal fun initAdEvents(adSession: AdSession?): AdEvents? {
        LoggerHolder.logger
        return try {
            AdEvents.createAdEvents(adSession)
        } catch (illegalStateException: IllegalStateException) {
            LoggerHolder.logger
            null
        } catch (exception: IllegalArgumentException) {
            LoggerHolder.logger
            null
        }
    }

    internal suspend fun startAdSession(adSession: AdSession?) {
        withContext(Dispatchers.Main) {
            // A null adSession makes this a no-op after the dispatcher switch.
            adSession?.let { startSession(it) }
        }
    }

    private suspend fun updateMainAdView(
        adSession: AdSession,
        adView: View?,
        friendlyObstructions: Map<View, FriendlyObstructionPurpose>?
    ) {
        withContext(Dispatchers.Main) {
            updateView(adSession, adView, friendlyObstructions)
        }
    }

    fun updateMainAdView(
        adView: View?,
        friendlyObstructions: Map<View, FriendlyObstructionPurpose>?
    ): Job? {
        // Reads adSessionConfig once. When it is null, this returns null and launches nothing;
        // otherwise the captured session is used even if the field changes before the coroutine
        // runs.
        return adSessionConfig?.let { adSessionConfig ->
            scope.launch {
                updateMainAdView(adSessionConfig, adView, friendlyObstructions)
            }
        }
    }

    private suspend fun startMediaAdEvent(
        mediaEvent: MediaEvents,
        duration: Float,
        volume: Float
    ) {
        withContext(Dispatchers.Main) {
            sendStartEvent(mediaEvent, duration, volume)
        }
    }

    /**
     * All the senders below follow this pattern. For example, with mediaEvents set,
     * startMediaAdEvent(12.5f, 1f) returns a Job that calls sendStartEvent(events, 12.5f, 1f) on
     * the main dispatcher; with mediaEvents null it returns null and sends nothing.
     */
    fun startMediaAdEvent(duration: Float, volume: Float): Job? {
        return mediaEvents?.let { mediaEvents ->
            scope.launch {
                startMediaAdEvent(mediaEvents, duration, volume)
            }
        }
    }

    private suspend fun firstMediaAdEvent(mediaEvent: MediaEvents) {
        withContext(Dispatchers.Main) {
            sendFirstEvent(mediaEvent)
        }
    }

    fun sendFirstMediaAdEvent(): Job? {
        return mediaEvents?.let { mediaEvents ->
            scope.launch {
                firstMediaAdEvent(mediaEvents)
            }
        }
    }

    private suspend fun midMediaAdEvent(mediaEvent: MediaEvents) {
        withContext(Dispatchers.Main) {
            sendMidEvent(mediaEvent)
        }
    }

    fun sendMidMediaAdEvent(): Job? {
        return mediaEvents?.let { mediaEvents ->
            scope.launch {
                midMediaAdEvent(mediaEvents)
            }
        }
    }

    private suspend fun thirdMediaAdEvent(mediaEvent: MediaEvents) {
        withContext(Dispatchers.Main) {
            sendThirdEvent(mediaEvent)
        }
    }

    fun sendThirdMediaAdEvent(): Job? {
        return mediaEvents?.let { mediaEvents ->
            scope.launch {
                thirdMediaAdEvent(mediaEvents)
            }
        }
    }

    private suspend fun completeMediaAdEvent(mediaEvent: MediaEvents) {
        withContext(Dispatchers.Main) {
            sendCompleteEvent(mediaEvent)
        }
    }

    fun sendCompleteMediaAdEvent(): Job? {
        return mediaEvents?.let { mediaEvents ->
            scope.launch {
                completeMediaAdEvent(mediaEvents)
            }
        }
    }

    private suspend fun pauseMediaAdEvent(mediaEvent: MediaEvents) {
        withContext(Dispatchers.Main) {
            sendPauseEvent(mediaEvent)
        }
    }

    fun sendPauseMediaAdEvent(): Job? {
        return mediaEvents?.let { mediaEvents ->
            scope.launch {
                pauseMediaAdEvent(mediaEvents)
            }
        }
    }

    private suspend fun resumeMediaAdEvent(mediaEvent: MediaEvents) {
        withContext(Dispatchers.Main) {
            sendResumeEvent(mediaEvent)
        }
    }

    fun sendResumeMediaAdEvent(): Job? {
        return mediaEvents?.let { mediaEvents ->
            scope.launch {
                resumeMediaAdEvent(mediaEvents)
            }
        }
    }

    private suspend fun skippedMediaAdEvent(mediaEvent: MediaEvents) {
        withContext(Dispatchers.Main) {
            sendSkippedEvent(mediaEvent)
        }
    }

    fun sendSkippedMediaAdEvent(): Job? {
        return mediaEvents?.let { mediaEvents ->
            scope.launch {
                skippedMediaAdEvent(mediaEvents)
            }
        }
    }

    private suspend fun volumeMediaAdEvent(mediaEvent: MediaEvents, volume: Float) {
        withContext(Dispatchers.Main) {
            sendVolumeEvent(mediaEvent, volume)
        }
    }

    /**
     * A call made right after finish() may still launch, because finish clears mediaEvents only
     * after finishSession has returned on the main dispatcher.
     */
    fun sendVolumeMediaAdEvent(volume: Float): Job? {
        return mediaEvents?.let { mediaEvents ->
            scope.launch {
                volumeMediaAdEvent(mediaEvents, volume)
            }
        }
    }

    private suspend fun clickMediaAdEvent(mediaEvent: MediaEvents) {
        withContext(Dispatchers.Main) {
            sendClickEvent(mediaEvent)
        }
    }

    fun sendClickMediaAdEvent(): Job? {
        return mediaEvents?.let { mediaEvents ->
            scope.launch {
                clickMediaAdEvent(mediaEvents)
            }
        }
    }

    private suspend fun finishAdSession() {
        withContext(Dispatchers.Main) {
            finishSession()
        }
    }

    /**
     * Clears adSession and mediaEvents only after finishSession returns, so later senders return
     * null, while script, adSessionContext and adSessionConfig keep their values. If finishSession
     * throws, neither field is cleared.
     */
    fun finish(): Job {
        return scope.launch {
            finishAdSession()
            adSession = null
            mediaEvents = null
        }
    }
}
