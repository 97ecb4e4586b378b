/*
 * Maps the event attribute values of VAST Tracking elements to enum constants, with each
 * constant's value kept as its attribute string.
 */
package com.ixtenix.inventory.renderer.legacy.plugins.impl.vast.parser.model

/**
 * VAST tracking events, each with the event attribute value that names it in a Tracking element.
 */
enum class TrackingEvent(val value: String) {
    CREATIVE_VIEW("creativeView"),
    START("start"),
    FIRST_QUARTILE("firstQuartile"),
    MIDPOINT("midpoint"),
    THIRD_QUARTILE("thirdQuartile"),
    COMPLETE("complete"),
    MUTE("mute"),
    UNMUTE("unmute"),
    PAUSE("pause"),
    RESUME("resume"),
    FULLSCREEN("fullscreen"),
    SKIP("skip"),
    CLOSE("close");

    companion object {
        /**
         * The event named by a Tracking element's event attribute, or null for one not listed.
         */
        @JvmStatic
        fun getTrackingEventForValue(value: String?): TrackingEvent? =
            entries.find { it.value.equals(value, ignoreCase = true) }
    }
}
