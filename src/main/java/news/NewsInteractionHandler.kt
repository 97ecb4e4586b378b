/*
 * Reports a user's impressions, clicks, closes and completions of a news creative inside a
 * Payload. Each callback asks the shared NewsManager whether the payload is still its current
 * request, reports the event anyway, and returns that answer. shownMask records which creative
 * positions already had their impression queued; onClose and onCompleted clear it along with
 * hasCreative. manager and creativeTracker are lateinit and must be set before any callback runs.
 */
package news

import ads.AdService
import app.ads.AdServiceListener
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.HelperUtils
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.core.compat.CompatExecutors
import app.data.Payload
import analytics.events.PromoEvent
import java.util.ServiceLoader
import logging.LoggerHolder
import org.slf4j.MarkerFactory
import tasks.PayloadHandlerTask

/**
 * Handles all the news interactions: impression, click, close.
 */
open class NewsInteractionHandler {
    lateinit var creativeTracker: NewsEventReporter
    lateinit var manager: NewsManager

    @JvmField
    var enabled: Boolean = false
    @JvmField
    var url: String? = null

    /**
     * Bit n set means the impression for creative position n was already queued since the last
     * close or completion.
     */
    var shownMask = 0
    @JvmField
    var hasCreative = false

    open fun onImpression(payload: Payload, handlers: DefaultNewsCreative): Boolean {
        LoggerHolder.logger

        // Checks through HelperUtils.checkState that handlers is one of the payload's NewsPreparer
        // items before anything is reported.
        indexOfHandler(payload, handlers)
        val isCurrent = manager.isCurrent(payload)
        val context = manager.context

        // load the ad service implementations, at most one is expected
        val iterator = ServiceLoader.load(AdService::class.java, AdService::class.java.classLoader).iterator()
        // Every AdService found is loaded with the manager's context before the count is checked,
        // so with two implementations both load, and then the exception is thrown.
        val services = ArrayList<AdService>()
        while (iterator.hasNext()) {
            val service = iterator.next()
            service.load(context)
            services.add(service)
        }
        if (services.size > 1) {
            throw IllegalStateException(
                "Multiple implementations available when expecting only one for: '${AdService::class.java.name}'"
            )
        }
        val adService = services.firstOrNull()
        adService?.setListener((handlers.creativeData as NewsCreativeData).advertisedAppId, object : AdServiceListener {})

        hasCreative = false
        val tracker = creativeTracker
        LoggerHolder.logger
        // isCurrent becomes 1 or 0 in the PromoEvent, so a stale payload is still logged, only
        // flagged.
        FelisCore.getAnalytics().logEvent(
            PromoEvent(if (isCurrent) 1L else 0L, tracker.getEventName(), handlers.creativeData.id.toString(), 9)
        )

        CompatExecutors.networkExecutor.execute(PayloadHandlerTask(payload, handlers, 6))

        val media = handlers.videoSource
        // The suffix says "video" only when a video source exists and has data.
        val medias = if (media != null && media.hasData()) "&cT=video" else "&cT=static"

        // send impressions
        val creativeData = handlers.creativeData
        if (!creativeData.impressionUrl.isNullOrBlank()) {

            // one bit per creative position, set once its impression has been sent
            val mask = 1 shl creativeData.position
            // For position 3 the mask is 8; if shownMask already has bit 8, the impression is
            // skipped.
            val impressionShown = shownMask and mask == mask

            if (!impressionShown) {
                val url = creativeData.impressionUrl + medias
                LoggerHolder.logger
                CompatExecutors.defaultExecutor.execute(
                    ImpressionTask(
                        this,
                        url,
                        "Error in impression response"
                    )
                )
                // The bit is set once the task is queued, not when the request succeeds, so a
                // failed beacon is not sent again until the mask is cleared.
                shownMask = shownMask or mask
            }
        }

        return isCurrent
    }

    fun onClick(context: Payload, handlers: DefaultNewsCreative, ctx: Context): Boolean {
        LoggerHolder.logger

        indexOfHandler(context, handlers)
        val isCurrent = manager.isCurrent(context)
        hasCreative = (context.data as NewsData).shouldCloseOnClick
        creativeTracker.reportAction(context, handlers, isCurrent)

        val media = handlers.videoSource
        val medias = if (media != null && media.hasData()) {
            "&cT=video"
        } else {
            "&cT=static"
        }

        val url = StringBuilder()

        // Add "clickUrl" parameter
        url.append(handlers.creativeData.clickUrl).append(medias)

        // If "actionUrl" is set, attempt to open it.
        val actionUrl = handlers.creativeData.actionUrl
        // With an actionUrl, the click URL is only sent as a beacon and the actionUrl is opened;
        // without one, the click URL itself is opened and no separate beacon goes out.
        if (!actionUrl.isNullOrBlank()) {
            // Send click beacon.
            LoggerHolder.logger
            CompatExecutors.defaultExecutor.execute(
                ImpressionTask(
                    this,
                    url.toString(),
                    "Error in click response"
                )
            )

            // Open the "actionUrl"
            LoggerHolder.logger
            val intent = Intent(Intent.ACTION_VIEW)
            // A failure to parse or to start an activity, such as no app handling ACTION_VIEW, is
            // swallowed and isCurrent is still returned.
            try {
                intent.data = Uri.parse(actionUrl)
                ctx.startActivity(intent)
            } catch (ex: Exception) {
            }
        } else {
            // Open the click URL
            LoggerHolder.logger
            val intent = Intent(Intent.ACTION_VIEW)
            try {
                intent.data = Uri.parse(url.toString())
                ctx.startActivity(intent)
            } catch (ex: Exception) {
            }
        }

        return isCurrent
    }

    open fun onClose(x: Payload): Boolean {
        LoggerHolder.logger

        val current = manager.isCurrent(x)
        hasCreative = false
        // Clearing the mask lets each position send its impression again the next time it is
        // shown.
        shownMask = 0

        val tracker = creativeTracker
        LoggerHolder.logger
        FelisCore.getAnalytics().logEvent(
            PromoEvent(if (current) 1L else 0L, tracker.getEventName(), (x.data as NewsData).getId().toString(), 7)
        )

        return current
    }

    open fun onCompleted(x: Payload): Boolean {
        LoggerHolder.logger

        val current = manager.isCurrent(x)
        hasCreative = false
        shownMask = 0

        val tracker = creativeTracker
        LoggerHolder.logger
        FelisCore.getAnalytics().logEvent(
            PromoEvent(if (current) 1L else 0L, tracker.getEventName(), (x.data as NewsData).getId().toString(), 10)
        )

        // Unlike onClose, this also hands the payload to a task on the network executor.
        CompatExecutors.networkExecutor.execute(androidx.constraintlayout.helper.widget.a_2(x, 27))

        return current
    }

    fun indexOfHandler(c: Payload, ah: DefaultNewsCreative): Int {
        val index = (c.aux as NewsPreparer).items.indexOf(ah)
        HelperUtils.checkState(index != -1, String.format("Handler %s not found in context %s", ah, c))
        return index
    }

    open fun getFirstHandler(c: Payload): DefaultNewsCreative {
        // Throws IndexOutOfBoundsException when the NewsPreparer has no items.
        return (c.aux as NewsPreparer).items[0]
    }

    open fun passThrough(f: String?): String? {
        return f
    }

    companion object {

        /**
         * Shared SLF4J marker named NewsInteraction for log calls about these interactions.
         */
        @JvmField
        val marker = MarkerFactory.getMarker("NewsInteraction")
    }
}
