/*
 * Playback progress points, each holding its percentage of the video.
 */
package com.ixtenix.inventory.renderer.legacy.view.impl.video.enum_

enum class VideoQuartile(val percentage: Int) {
    FIRST_QUARTILE(25),
    SECOND_QUARTILE(50),
    THIRD_QUARTILE(75),
    FOURTH_QUARTILE(100)
}
