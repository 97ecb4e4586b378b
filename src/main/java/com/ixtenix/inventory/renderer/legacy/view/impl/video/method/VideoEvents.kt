/*
 * Maps video event names to enum constants, with UNDEFINED returned for any name that matches
 * none.
 */
package com.ixtenix.inventory.renderer.legacy.view.impl.video.method

enum class VideoEvents(val eventName: String) {
    VIDEO_VIEW_ON_TOP(
        "videoViewOnTopOfViewStack"
    ),

    VIDEO_CACHING_STARTED(
        "videoCachingStarted"
    ),

    VIDEO_CACHING_ENDED(
        "videoCachingEnded"
    ),

    VIDEO_PRELOADED(
        "videoPreloaded"
    ),

    VIDEO_PRELOAD_FAILED(
        "videoPreloadFailed"
    ),

    VIDEO_PLAY(
        "videoPlay"
    ),

    VIDEO_STARTED(
        "videoStarted"
    ),

    VIDEO_FIRST_QUARTILE(
        "videoFirstQuartile"
    ),

    VIDEO_MIDPOINT(
        "videoMidpoint"
    ),

    VIDEO_THIRD_QUARTILE(
        "videoThirdQuartile"
    ),

    VIDEO_COMPLETED(
        "videoCompleted"
    ),

    VIDEO_SKIPPED(
        "videoSkipped"
    ),

    VIDEO_PAUSED(
        "videoPaused"
    ),

    VIDEO_RESUMED(
        "videoResumed"
    ),

    VIDEO_CLICKED(
        "videoClicked"
    ),

    VIDEO_SHOWN(
        "videoShown"
    ),

    VIDEO_CLOSED(
        "videoClosed"
    ),

    VIDEO_MUTED(
        "videoMuted"
    ),

    VIDEO_UNMUTED(
        "videoUnmuted"
    ),

    VIDEO_REPLAYED(
        "videoReplayed"
    ),

    VIDEO_ERROR(
        "videoError"
    ),

    VIDEO_END_CARD_CLICK(
        "videoEndCardClick"
    ),

    VIDEO_END_CARD_SHOW(
        "videoEndCardShow"
    ),

    VIDEO_END_CARD_CLOSE(
        "videoEndCardClose"
    ),

    UNDEFINED(
        "undefined"
    );

    companion object {
        @JvmStatic
        fun getEventFromName(name: String): VideoEvents =
            entries.firstOrNull {
                it.eventName == name
            } ?: UNDEFINED

        @JvmStatic
        fun getEventFromScheme(scheme: String): VideoEvents =
            getEventFromName(
                scheme
                    .replace("video://", "")
                    .substringBefore("/")
            )
    }
}
