/*
 * Wraps what a renderer displays in one of four kinds: a View, a String, an MraidWebView or a
 * VastController. Each carries RendererSettings, which default to a fresh RendererSettings() when
 * none is passed.
 */
package com.ixtenix.inventory.renderer.common

import android.view.View
import com.ixtenix.inventory.renderer.legacy.plugins.impl.vast.VastController
import com.ixtenix.inventory.renderer.mraid.MraidWebView

/**
 * Because the class is sealed, a when over RendererContent can cover these four subclasses
 * exhaustively without an else branch.
 */
sealed class RendererContent(
    val settings: RendererSettings,
) {
    class ViewContent(
        val value: View,
        settings: RendererSettings = RendererSettings(),
    ) : RendererContent(settings = settings)

    class TextContent(
        val value: String,
        settings: RendererSettings = RendererSettings(),
    ) : RendererContent(settings = settings)

    class MraidContent(
        val value: MraidWebView,
        settings: RendererSettings = RendererSettings(),
    ) : RendererContent(settings = settings)

    class VastContent(
        val value: VastController,
        settings: RendererSettings = RendererSettings(),
    ) : RendererContent(settings = settings)
}
