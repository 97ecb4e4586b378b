/*
 * Models the commands an ad page sends as URL-like strings such as "resize?width=300&height=250".
 * Each subclass reads its fields once, when it is constructed, mostly from params. params is a
 * query map parsed on first read. The commands that take no parameters are singletons with an
 * empty raw string, so their params is always empty. Their toString gives a readable name.
 */
package com.ixtenix.inventory.renderer.mraid

import android.net.Uri
import androidx.core.net.toUri

internal sealed class MraidCommand(val raw: String) {

    /**
     * Parses raw as a Uri and keeps only query parameters whose value is non-null, so
     * "resize?width=300&height=250" gives {width=300, height=250}; a repeated name keeps its first
     * value.
     */
    val params by lazy {
        Uri.parse(raw).let {
            it.queryParameterNames
                .asSequence()
                .map { param ->
                    Pair(
                        param,
                        it.getQueryParameter(param)
                    )
                }
                .filterNot { pair -> pair.second == null }
                .map { pair -> Pair(pair.first, pair.second!!) }
                .toMap()
        }
    }

    /**
     * This command closes the ad.
     */
    object CloseCommand : MraidCommand("") {
        override fun toString() = "Close"
    }

    object RewardGrantedCommand : MraidCommand("") {
        override fun toString() = "RewardGranted"
    }

    object UnloadCommand : MraidCommand("") {
        override fun toString() = "Unload"
    }

    /**
     * This command creates a calendar event.
     */
    class CalendarEventCommand(raw: String) : MraidCommand(raw) {
        val eventJSON = params["eventJSON"]
    }

    /**
     * This command sets if the ad should be using custom close.
     */
    class CustomCloseCommand(raw: String) : MraidCommand(raw) {
        /**
         * Reads the text after the first "shouldUseCustomClose=" rather than params. toBoolean
         * accepts only "true" in any case, so "usecustomclose?shouldUseCustomClose=true" gives
         * true. When the key is missing, the whole raw string is read, which gives false.
         */
        val shouldUseCustomClose = raw.substringAfter("shouldUseCustomClose=").toBoolean()
    }

    class ExpandCommand(raw: String) : MraidCommand(raw) {
        /**
         * A missing parameter is null, and Kotlin's nullable toBoolean turns it into false.
         */
        val shouldUseCustomClose = params["shouldUseCustomClose"].toBoolean()
        /**
         * The query value is already decoded by getQueryParameter, and Uri.decode undoes one more
         * level of percent-escaping before conversion.
         */
        val uri = Uri.decode(params["url"])?.toUri()
    }

    /**
     * This command instructs the Mobile SDK to open a URL.
     */
    class OpenCommand(raw: String) : MraidCommand(raw) {
        /**
         * Takes all text after the first "url=" instead of params, so an unescaped URL keeps its
         * own "&" parts.
         */
        val uri = Uri.decode(raw.substringAfter("url=")).toUri()
    }

    /**
     * This command requests the Mobile SDK to set the orientation lock for the application.
     */
    class OrientationCommand(raw: String) : MraidCommand(raw) {
        val allowOrientationChange = params["allowOrientationChange"].toBoolean()
        /**
         * A missing forceOrientation becomes the literal string "null", not a null value.
         */
        val forceOrientation = params["forceOrientation"].toString()
    }

    /**
     * This command instructs the Mobile SDK to play a video.
     */
    class PlayVideoCommand(raw: String) : MraidCommand(raw) {
        val uri = Uri.decode(params["uri"])?.toUri()
    }

    class ResizeCommand(raw: String) : MraidCommand(raw) {
        /**
         * Resize values stay as strings and are null when absent; nothing here checks that they
         * are numbers.
         */
        val width = params["width"]
        val height = params["height"]
        val offsetX = params["offsetX"]
        val offsetY = params["offsetY"]
        val customClosePosition = params["customClosePosition"]
        val allowOffscreen = params["allowOffscreen"].toBoolean()
    }

    class StorePictureCommand(raw: String) : MraidCommand(raw) {
        val uri = Uri.decode(params["uri"])?.toUri()
    }

    class UnknownCommand(raw: String) : MraidCommand(raw) {
        /**
         * Keeps every parsed parameter of an unrecognised command for whoever handles it.
         */
        val parameters: Map<String, String> = params
    }
}
