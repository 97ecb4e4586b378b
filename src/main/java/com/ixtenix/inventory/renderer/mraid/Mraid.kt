/*
 * Builds MRAID bridge commands for a loaded creative. Container sizes become "width,height"
 * strings and feature flags are comma-joined. The ready state and the placement are lowercased
 * into quoted literals, and each command carries the result as its params.
 */
package com.ixtenix.inventory.renderer.mraid

import com.ixtenix.inventory.renderer.common.RendererSettings
import com.ixtenix.inventory.renderer.legacy.plugins.impl.mraid.constants.MraidNativeFeature
import mraid.NativeFeatureSets

/**
 * Builds the ord.mraid.util commands that tell a loaded creative about its container: sizes in dp
 * and the device features it may use.
 */
internal object Mraid {

    /**
     * The largest size the creative may take: the full container.
     */
    fun maxSize(size: MraidScreenSize): MraidJavaScriptCommand =
        MraidJavaScriptCommand.MaxSizeCommand("${size.widthDp},${size.heightDp}")

    /**
     * Uses the same "width,height" dp format as maxSize; a screen of 360 by 640 dp gives 360,640.
     */
    fun screenSize(size: MraidScreenSize): MraidJavaScriptCommand =
        MraidJavaScriptCommand.ScreenSizeCommand("${size.widthDp},${size.heightDp}")

    /**
     * Every feature of mraid.supports() with its flag, in the order sms, tel, calendar,
     * storePicture, inlineVideo. sms and tel follow [NativeFeatureSets]; pictures are never stored
     * (storePicture commands are ignored); HTML5 video plays inline in the web view.
     */
    fun allMraidFeatures(hasCalendar: Boolean): MraidJavaScriptCommand {
        // For example, with only TEL supported and no calendar, the params read
        // false,true,false,false,true.
        val features = NativeFeatureSets.supportedFeatures
        return MraidJavaScriptCommand.SupportsCommand(
            listOf(
                features.contains(MraidNativeFeature.SMS),
                features.contains(MraidNativeFeature.TEL),
                hasCalendar,
                false,
                true,
            ).joinToString(",")
        )
    }
}

/**
 * The state the creative is put in once its page has loaded; leaving the loading state makes the
 * creative's mraid fire its ready event.
 */
internal fun MraidState.readyCommand(): MraidJavaScriptCommand =
    MraidJavaScriptCommand.StateCommand("'${name.lowercase()}'")

/**
 * Lowercases the enum name and wraps it in single quotes so it arrives as a JavaScript string
 * literal, just as readyCommand does for states.
 */
internal fun MraidPlacement.command(): MraidJavaScriptCommand =
    MraidJavaScriptCommand.PlacementCommand("'${name.lowercase()}'")

/**
 * Calendar events are never created (createCalendarEvent commands are ignored), so creatives are
 * told the feature is missing.
 */
internal val RendererSettings.hasCalendar: Boolean
    get() = false
