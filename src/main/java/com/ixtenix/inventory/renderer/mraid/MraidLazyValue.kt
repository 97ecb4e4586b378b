/*
 * Produces one value from an MRAID web view on each call, chosen by kind: the system audio
 * manager, a screen size for the current placement, or the placement type.
 */
package com.ixtenix.inventory.renderer.mraid

import android.content.Context
import android.media.AudioManager

// kind 0: audio manager, 1: screen size, otherwise: placement type
class MraidLazyValue(private val webView: MraidWebView, private val kind: Int) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                webView.activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            }
            1 -> {
                MraidScreenSize(webView.activity, webView.placement)
            }
            else -> {
                // A null isFullscreen counts as not fullscreen. Expanded or fullscreen gives
                // INTERSTITIAL; anything else gives INLINE.
                if (webView.state != MraidState.EXPANDED && webView.rendererSettings.isFullscreen != true) {
                    MraidPlacement.INLINE
                } else {
                    MraidPlacement.INTERSTITIAL
                }
            }
        }
    }
}
