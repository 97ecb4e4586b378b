/*
 * Listens to layout changes of one view and launches a report on the given dispatcher for each
 * one. The report takes landscape from the activity's current configuration, treats anything else
 * as portrait, asks DisplayObstructions for that orientation, and sends JSON to the engine's
 * NativeInterface object. Every layout pass sends a fresh message, even when nothing has changed.
 */
package com.ixtenix.engine.obstructions

import android.content.res.Configuration
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.ixtenix.engine.messaging.EngineMessenger
import com.ixtenix.felis.core.networking.util.JsonParser
import com.ixtenix.felis.ui.obstructions.DisplayObstructions
import com.ixtenix.felis.ui.orientation.Orientation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Tells the engine the display obstructions and safe area of the view it is attached to, after
 * every layout change of that view.
 */
class DisplayObstructionsBindingImpl(
    private val obstructions: DisplayObstructions,
    private val jsonParser: JsonParser,
    private val messenger: EngineMessenger,
    private val activity: FragmentActivity,
    private val coroutineScope: CoroutineScope,
    private val dispatcher: CoroutineDispatcher,
) : DisplayObstructionsBinding {

    override fun attach(view: View) {
        // The listener is never removed, so calling attach twice on the same view sends every
        // report twice.
        view.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> report() }
        // Before the view is in a window it has no display to read cutouts from; its first layout reports.
        if (view.isAttachedToWindow) report()
    }

    private fun report() {
        coroutineScope.launch(dispatcher) {
            val orientation =
                if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    Orientation.LANDSCAPE
                } else {
                    Orientation.PORTRAIT
                }
            val info = obstructions.getDisplayObstructionsInfo(orientation)
            // Each obstruction goes from edges to origin plus size: left 0, top 0, right 1080,
            // bottom 80 becomes 0, 0, 1080, 80. The safe-area insets are passed in the order top,
            // bottom, left, right.
            val message = DisplayObstructionsInfoChangeMessage(
                info.orientation.name.lowercase(),
                info.obstructions.map { area ->
                    ObstructionMessage(area.left, area.top, area.right - area.left, area.bottom - area.top, area.transparent)
                },
                SafeAreaMessage(info.safeArea.top, info.safeArea.bottom, info.safeArea.left, info.safeArea.right),
            )
            messenger.sendMessage(
                "NativeInterface",
                "_OnDisplayObstructionsInfoChange",
                jsonParser.toJson(DisplayObstructionsInfoChangeMessage::class.java, message),
            )
        }
    }
}
