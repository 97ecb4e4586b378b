/*
 * Receives command strings from the ad's JavaScript and picks an MraidCommand by the text before
 * the first "?". It passes the result to onCommand, and unmatched names become UnknownCommand.
 */
package com.ixtenix.inventory.renderer.mraid

import android.webkit.JavascriptInterface
import com.ixtenix.inventory.renderer.mraid.MraidCommand.*

internal class MraidCommandBridge(
    val onCommand: (command: MraidCommand) -> Unit,
) {
    // WebView calls JavascriptInterface methods on a background thread, not the main thread, so
    // onCommand runs off the UI thread.
    @JavascriptInterface
    fun inboundCommand(string: String) {
        // Matching is case-sensitive, and a string with no "?" is compared whole, so "close" maps
        // to CloseCommand.
        val parsedCommand = when (string.substringBefore("?")) {
            "playVideo" -> PlayVideoCommand(string)
            "expand" -> ExpandCommand(string)
            "resize" -> ResizeCommand(string)
            "unload" -> UnloadCommand
            "createCalendarEvent" -> CalendarEventCommand(string)
            "usecustomclose" -> CustomCloseCommand(string)
            "open" -> OpenCommand(string)
            "close" -> CloseCommand
            "setOrientationProperties" -> OrientationCommand(string)
            "rewardGranted" -> RewardGrantedCommand
            "storePicture" -> StorePictureCommand(string)

            else -> UnknownCommand(string)
        }

        onCommand(parsedCommand)
    }
}
