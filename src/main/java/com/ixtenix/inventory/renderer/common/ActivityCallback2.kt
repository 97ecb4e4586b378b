/*
 * Each instance carries a fixed integer chosen at construction, and invoke() performs the matching
 * action on the FullscreenRendererActivity and returns its result.
 */
package com.ixtenix.inventory.renderer.common

import androidx.appcompat.widget.AppCompatImageView
import app.functions.Supplier
import com.ixtenix.hankislands.mi.R

class ActivityCallback2(private val activity: FullscreenRendererActivity, private val callbackType: Int) :
    Supplier<Any> {

    override fun invoke(): Any {
        // Type 1 has no branch of its own, so it and any unknown value toggle playback.
        return when(callbackType) {
            0 -> activity.ad.isClosable()
            2 -> activity.adTag?.settings?.receiver ?: CallbackSender()
            3 -> activity.findViewById<AppCompatImageView>(R.id.navidad_close_button)
            4 -> activity.ad.run { if (isMuted()) unmute() else mute() }
            else -> activity.togglePlayback()
        }
    }
}
