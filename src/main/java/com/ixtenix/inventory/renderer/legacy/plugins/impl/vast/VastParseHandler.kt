package com.ixtenix.inventory.renderer.legacy.plugins.impl.vast

import android.os.Bundle
import com.ixtenix.inventory.renderer.common.putError
import com.ixtenix.inventory.renderer.common.RendererEvent
import com.ixtenix.inventory.renderer.legacy.plugins.impl.mraid.constants.Orientation
import com.ixtenix.inventory.renderer.legacy.view.impl.video.method.VideoEvents
import functions.Callback
import logging.LoggerHolder
import ads.media.MediaSizeComparator
import ads.media.ResolutionComparator
import ads.media.VastMediaConfig
import app.vast.VastTracker
import vast.VastResponse

class VastParseHandler(
    val controller: VastController,
    val mode: Int
) : Callback {
    override fun invoke(value: Any?) = when (mode) {
        0 -> {
            val response = value as VastResponse
            val rc = controller.creativePicker
            val inlines = response.ads.mapNotNull { it.inLine }

            val mcArr = ArrayList<VastMediaConfig>()
            for (inLine in inlines) {
                val errs = ArrayList(response.errors)
                errs.addAll(inLine.errors)
                val creativesLinear = inLine.creatives.mapNotNull { it.linear }
                for (linear in creativesLinear) {
                    for (mediaFile in linear.mediaFiles) {
                        val mc = try {
                            // An unparsable version is logged and then fails the null check below
                            val version = try {
                                response.version.toDouble()
                            } catch (e: Exception) {
                                LoggerHolder.logger
                                null
                            }
                            VastMediaConfig(
                                errs,
                                ArrayList(inLine.impressions),
                                linear.icon,
                                mediaFile,
                                linear.clickThrough,
                                linear.clickTrackings,
                                linear.trackingEvents,
                                inLine.extensions,
                                version!!
                            )
                        } catch (e: NumberFormatException) {
                            LoggerHolder.logger
                            null
                        }

                        if (mc != null) {
                            mcArr.add(mc)
                        }
                    }
                }
            }

            val selectedMediaConfig = when {
                mcArr.isEmpty() -> null

                mcArr.size < 2 -> mcArr.first().takeIf {
                    rc.hasPlayableMedia(it)
                }

                else -> {
                    val filteredAndSorted = mcArr
                        .filter { rc.hasPlayableMedia(it) }
                        .sortedWith(MediaSizeComparator())

                    val grouped = filteredAndSorted.groupBy {
                        if (it.width > it.height) Orientation.LANDSCAPE else Orientation.PORTRAIT
                    }

                    // Prefer a config matching the screen orientation, else the first of any orientation
                    if (rc.orientation == Orientation.LANDSCAPE) {
                        rc.findClosest(
                            grouped[Orientation.LANDSCAPE],
                            { it.width },
                            rc.width
                        ) ?: grouped.values.flatten().first()
                    } else {
                        rc.findClosest(
                            grouped[Orientation.PORTRAIT],
                            { it.height },
                            rc.height
                        ) ?: grouped.values.flatten().first()
                    }
                }
            }?.also { mConfig ->
                val compArr = response.ads
                    .flatMap { ads -> ads.inLine?.creatives?.flatMap { it.companionAds }.orEmpty() }

                if (compArr.isEmpty()) return@also

                val selectedCC = when {
                    compArr.size < 2 -> compArr.first().takeIf {
                        rc.validateSource(it)
                    }

                    else -> {
                        val filteredAndSorted = compArr
                            .filter(rc::validateSource)
                            .sortedWith(ResolutionComparator())

                        val grouped = filteredAndSorted.groupBy {
                            if (it.width > it.height) Orientation.LANDSCAPE else Orientation.PORTRAIT
                        }

                        if (rc.orientation == Orientation.LANDSCAPE) {
                            rc.findClosest(
                                grouped[Orientation.LANDSCAPE],
                                { it.width },
                                rc.width
                            ) ?: grouped.values.flatten().first()
                        } else {
                            rc.findClosest(
                                grouped[Orientation.PORTRAIT],
                                { it.height },
                                rc.height
                            ) ?: grouped.values.flatten().first()
                        }
                    }
                } ?: return@also

                mConfig.companion = selectedCC
            }

            val vastMediaConfig = selectedMediaConfig ?: let {
                LoggerHolder.logger
                null
            }

            if (vastMediaConfig != null) {
                vastMediaConfig.companion?.let { cc ->
                    controller.creativeState.apply {
                        cc.staticResource?.let {
                            companionHtml = buildCompanionHtml(
                                "<img src=\"$it\"/>",
                                if (!cc.companionClickThrough.isNullOrEmpty()) {
                                    "window.open(\"${cc.companionClickThrough}\", \"_blank\");"
                                } else {
                                    ""
                                }
                            )
                        }
                        // Add the click-through only when the HTML does not already handle clicks itself
                        cc.htmlResource?.let {
                            companionHtml = if (!cc.companionClickThrough.isNullOrEmpty() &&
                                !it.contains("<html") && !it.contains("href") && !it.contains("window.open")
                            ) {
                                buildCompanionHtml(it, "window.open(\"${cc.companionClickThrough}\", \"_blank\");")
                            } else {
                                it
                            }
                        }
                    }
                }

                vastMediaConfig.mediaFile?.let { vasTmf ->
                    vasTmf.mediaUrl?.let {
                        controller.onVideoEvent(VideoEvents.VIDEO_CACHING_STARTED)
                        controller.rendererView.onError(it)
                    }
                }

                controller.tracker = VastTracker(vastMediaConfig, 6)
                controller.vastCreative = vastMediaConfig
            } else {
                controller.resultReceiver.send(
                    RendererEvent.LOAD_FAILED.eventId, Bundle().apply {
                        putError(
                            this,
                            null,
                            "Appropriate media config not found"
                        )
                    })
            }

            Unit
        }

        else -> {
            controller.resultReceiver.send(RendererEvent.LOAD_FAILED.eventId, Bundle().apply {
                putError(this, null, "Unknown error occurred while parsing vast xml content")
            })
            Unit
        }
    }

}
