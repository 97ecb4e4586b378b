/*
 * Wraps a single function that receives each VideoEvents value.
 */
package com.ixtenix.inventory.renderer.legacy.view.impl.video

import com.ixtenix.inventory.renderer.legacy.view.impl.video.method.VideoEvents

class VideoEventDispatcher(
    val eventDispatcher: (VideoEvents) -> Unit,
)
