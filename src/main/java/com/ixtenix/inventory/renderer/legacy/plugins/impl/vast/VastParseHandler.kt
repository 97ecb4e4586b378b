/*
 * Turns a parsed VAST response into one playable linear media configuration and, where possible,
 * one companion, then stores them on the controller. In mode 0, every linear media file of every
 * inline ad becomes a VastMediaConfig. The controller's creativePicker filters these by
 * playability, groups them by orientation and picks one against the device dimension. Companions
 * from all ads go through the same steps, and the chosen one becomes HTML on creativeState. An
 * empty result, or any mode other than 0, sends LOAD_FAILED through rendererResultReceiver.
 */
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
import vast.Companion
import vast.VastResponse

class VastParseHandler(
    val controller: VastController,
    val mode: Int
) : Callback {
    /**
     * Mode 0 casts value to VastResponse, and any other type throws ClassCastException here; every
     * other mode ignores value completely.
     */
    override fun invoke(value: Any?) = when (mode) {
        0 -> {
            val response = value as VastResponse
            val rc = controller.creativePicker
            val inlines = response.ads.mapNotNull { it.inLine }

            val mcArr = ArrayList<VastMediaConfig>()
            for (inLine in inlines) {
                // A fresh list is built for each inline, with response-level errors first and then
                // that inline's own errors. All media files of one inline share this list, while
                // different inlines never do.
                val errs = ArrayList(response.errors)
                errs.addAll(inLine.errors)
                val creativesLinear = inLine.creatives.mapNotNull { it.linear }
                for (linear in creativesLinear) {
                    for (mediaFile in linear.mediaFiles) {
                        // Any exception while building a config, including the
                        // NullPointerException from version!!, drops only this media file and
                        // keeps the loop going.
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
                        } catch (e: Exception) {
                            LoggerHolder.logger
                            null
                        }

                        if (mc != null) {
                            mcArr.add(mc)
                        }
                    }
                }
            }

            // The three cases are: no candidates gives null; exactly one is kept only if
            // hasPlayableMedia accepts it, without sorting or orientation matching; two or more go
            // through filtering, sorting and grouping.
            val selectedMediaConfig = when {
                mcArr.isEmpty() -> null

                mcArr.size < 2 -> mcArr.first().takeIf {
                    rc.hasPlayableMedia(it)
                }

                else -> {
                    val filteredAndSorted = mcArr
                        .filter { rc.hasPlayableMedia(it) }
                        .sortedWith(MediaSizeComparator<VastMediaConfig>())

                    // A square size counts as PORTRAIT, so a 640x640 file lands in the PORTRAIT
                    // group.
                    val grouped = filteredAndSorted.groupBy {
                        if (it.width > it.height) Orientation.LANDSCAPE else Orientation.PORTRAIT
                    }

                    // Prefer a config matching the screen orientation, else the first of any orientation
                    if (rc.orientation == Orientation.LANDSCAPE) {
                        // If the matching group is missing or findClosest returns null, the first
                        // entry of the flattened groups is used instead. That entry may have the
                        // other orientation, and it is null only when nothing passed the filter.
                        with(rc) {
                            grouped[Orientation.LANDSCAPE].findClosest(
                            { it.width },
                            rc.deviceWidth
                        ) } ?: grouped.values.flatten().firstOrNull()
                    } else {
                        with(rc) {
                            grouped[Orientation.PORTRAIT].findClosest(
                            { it.height },
                            rc.deviceHeight
                        ) } ?: grouped.values.flatten().firstOrNull()
                    }
                }
            }?.also { mConfig ->
                val compArr = response.ads
                    .flatMap { ads -> ads.inLine?.creatives?.flatMap { it.companions }.orEmpty() }

                // With no companions at all, mConfig.companion is left as it was.
                if (compArr.isEmpty()) return@also

                // Companions are gathered from every ad's inline creatives, not only from the ad
                // that supplied the chosen media. They are selected with the same rules as the
                // media, using validateSource in place of hasPlayableMedia.
                val selectedCC = when {
                    compArr.size < 2 -> compArr.first().takeIf {
                        rc.validateSource(it)
                    }

                    else -> {
                        val filteredAndSorted = compArr
                            .filter(rc::validateSource)
                            .sortedWith(ResolutionComparator<Companion>())

                        val grouped = filteredAndSorted.groupBy {
                            if (it.getWidth() > it.getHeight()) Orientation.LANDSCAPE else Orientation.PORTRAIT
                        }

                        if (rc.orientation == Orientation.LANDSCAPE) {
                            with(rc) {
                                grouped[Orientation.LANDSCAPE].findClosest(
                                { it.getWidth() },
                                rc.deviceWidth
                            ) } ?: grouped.values.flatten().firstOrNull()
                        } else {
                            with(rc) {
                                grouped[Orientation.PORTRAIT].findClosest(
                                { it.getHeight() },
                                rc.deviceHeight
                            ) } ?: grouped.values.flatten().firstOrNull()
                        }
                    }
                } ?: return@also

                // This is reached only when a companion survived validation; otherwise return@also
                // skips the assignment.
                mConfig.companion = selectedCC
            }

            val vastMediaConfig = selectedMediaConfig ?: let {
                LoggerHolder.logger
                null
            }

            if (vastMediaConfig != null) {
                vastMediaConfig.companion?.let { cc ->
                    controller.creativeState.apply {
                        // When a companion has both a static and an HTML resource, the HTML branch
                        // runs second and its value replaces the image markup.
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
                            // For example, "<div>Buy</div>" with a click-through gets wrapped with
                            // the window.open script, while "<a href='x'>Buy</a>" is kept
                            // unchanged.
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

                // The caching event and the rendererView.onError call happen only when both
                // mediaFile and its mediaUrl are non-null.
                vastMediaConfig.mediaFile?.let { vasTmf ->
                    vasTmf.mediaUrl?.let {
                        controller.onVideoEvent(VideoEvents.VIDEO_CACHING_STARTED)
                        controller.rendererView.onError(it)
                    }
                }

                // The tracker and vastCreative are assigned only on a successful selection, and
                // both come from the same config instance.
                controller.tracker = VastTracker(vastMediaConfig, 6)
                controller.vastCreative = vastMediaConfig
            } else {
                // Reached when no media config was built or none passed the playability checks.
                controller.rendererResultReceiver.send(
                    RendererEvent.LOAD_FAILED.eventId, Bundle().apply {
                        putError(
                            this,
                            null,
                            "Appropriate media config not found"
                        )
                    })
            }

            // Unit makes both when branches yield the same type for the expression-bodied invoke.
            Unit
        }

        else -> {
            // Every mode other than 0 reports a parse failure without reading value.
            controller.rendererResultReceiver.send(RendererEvent.LOAD_FAILED.eventId, Bundle().apply {
                putError(this, null, "Unknown error occurred while parsing vast xml content")
            })
            Unit
        }
    }

}
