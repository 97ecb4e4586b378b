/*
 * Builds the JavaScript snippets sent to an MRAID web view, as a sealed set of commands that each
 * hold their values and render them in toScript. Callers create a command and evaluate the
 * returned string. No state is shared between commands, and no call order is needed. Values are
 * placed straight into the script text, so booleans and ints appear as JavaScript literals.
 */
package com.ixtenix.inventory.renderer.mraid

import java.net.URLDecoder

internal sealed class MraidCommand2 {

    abstract fun toScript(): String

    data object SetReadyEvent : MraidCommand2() {
        override fun toScript(): String = "mraid.fireReadyEvent();"
    }

    class FireAudioVolumeChangeEvent(val volume: Int) : MraidCommand2() {
        override fun toScript(): String = "mraid.fireAudioVolumeChangeEvent($volume)"
    }

    class FireViewableChangeEvent(val viewable: Boolean) : MraidCommand2() {
        override fun toScript(): String = "mraid.fireViewableChangeEvent($viewable)"
    }

    /**
     * Screen size and max size are both set to the same width and height in dp.
     */
    class SetScreenSize(val screenMetrics: MraidScreenSize) : MraidCommand2() {
        override fun toScript(): String = """
            mraid.setScreenSize(${screenMetrics.widthDp},${screenMetrics.heightDp});
            mraid.setMaxSize(${screenMetrics.widthDp},${screenMetrics.heightDp});
        """.trimIndent()
    }

    class SetPlacementType(val placement: MraidPlacement) : MraidCommand2() {
        override fun toScript(): String = "mraid.setPlacementType('${placement.name}');"
    }

    class SetSupports(
        val supportsSms: Boolean = false,
        val supportsTel: Boolean = false,
        val supportsCalendar: Boolean = false,
        val supportsStorePicture: Boolean = false,
        val supportsInlineVideo: Boolean = false,
    ) : MraidCommand2() {
        override fun toScript(): String =
            "mraid.setSupports($supportsSms,$supportsTel,$supportsCalendar,$supportsStorePicture,$supportsInlineVideo);"
    }

    /**
     * Exposure is all or nothing: exposed gives 100 and not exposed gives 0. The rectangle always
     * starts at 0,0 and takes the metrics' width and height, and null is passed as the last
     * argument.
     */
    class FireExposureChangeEvent(val exposed: Boolean, val metrics: MraidScreenSize) : MraidCommand2() {
        @Suppress("MaxLineLength")
        override fun toScript(): String {
            return """
            mraid.fireExposureChangeEvent(${if (exposed) 100 else 0},0,0,${metrics.widthDp},${metrics.heightDp}, null)
        """.trimIndent()
        }
    }

    class SetState(val state: MraidState) : MraidCommand2() {
        override fun toScript(): String {
            // The enum name is lowercased, so EXPANDED becomes 'expanded'.
            val stateName = state.name.lowercase()
            return "mraid.fireStateChangeEvent('$stateName');"
        }
    }

    class OpenUrlCommand(private val url: String) : MraidCommand2() {
        /**
         * The url is percent-decoded before escaping. Backslashes are doubled before quotes are
         * escaped, so the backslashes added for quotes are not doubled again. For example, a'b
         * becomes a\'b.
         */
        override fun toScript(): String {
            // escaped so the decoded url cannot leave the JavaScript string literal
            val decodedUrl = URLDecoder.decode(url, "UTF-8").replace("\\", "\\\\").replace("'", "\\'")
            return "mraid.open('$decodedUrl');"
        }
    }

    class SetLogLevel(private val debug: Boolean) : MraidCommand2() {
        override fun toScript(): String {
            // debug true selects DEBUG; false selects NONE.
            val mode = if (debug) "DEBUG" else "NONE"
            return "mraid.logLevel = mraid.LogLevelEnum.$mode;"
        }
    }
}
