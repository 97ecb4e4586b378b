/*
 * Loads VAST markup into a VastController and presents its renderer view, either in a fullscreen
 * activity or as a view returned to the caller. The constructor builds an OMController only when
 * omRequired is set. It also wraps a RendererEventHandler in a CallbackSender, so controller
 * events reach the listener. load() must run before show() or cleanup(). Both read the lateinit
 * vastController, which throws UninitializedPropertyAccessException until load() assigns it.
 * load() also creates the shared OmAdSessionFactory on first use, and its scope provider feeds the
 * XML parser.
 */
package com.ixtenix.inventory.renderer.vast

import android.app.Activity
import android.content.res.Configuration
import android.view.View
import com.ixtenix.inventory.renderer.common.CallbackSender
import com.ixtenix.inventory.renderer.common.FullscreenRendererActivity
import com.ixtenix.inventory.renderer.common.RendererContent
import com.ixtenix.inventory.renderer.common.RendererSettings
import com.ixtenix.inventory.renderer.common.conditionalDelay
import com.ixtenix.inventory.renderer.common.removeFromParent
import com.ixtenix.inventory.renderer.legacy.O7InventoryRendererListener
import com.ixtenix.inventory.renderer.legacy.plugins.impl.mraid.constants.Orientation
import com.ixtenix.inventory.renderer.legacy.plugins.impl.vast.VastController
import com.ixtenix.inventory.renderer.legacy.plugins.impl.vast.parser.VastXmlContentParser
import com.ixtenix.inventory.renderer.legacy.plugins.om.OMController
import renderer.InventoryRenderer
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ads.media.RendererConfig
import app.renderer.OmAdSessionFactory
import app.renderer.RendererComponent

class VastInventoryRenderer(
    scope: CoroutineScope,
    settings: RendererSettings,
    listener: O7InventoryRendererListener
) : InventoryRenderer {
    private val scope: CoroutineScope
    private val settings: RendererSettings
    /**
     * This is internal so that RendererEventHandler can read it for each event it dispatches.
     */
    internal val listener: O7InventoryRendererListener
    private lateinit var vastController: VastController
    private val omController: OMController?
    private val eventCallback: CallbackSender

    init {
        this.scope = scope
        this.settings = settings
        this.listener = listener
        this.omController = if (settings.omSettings.omRequired) OMController(
            settings.omSettings
        ) else null
        // The handler keeps this renderer and looks up listener on every call, not once at
        // construction.
        this.eventCallback = CallbackSender(RendererEventHandler(this))
    }

    override fun load(activity: Activity, htmlContent: String) {
        val context = activity.applicationContext
        // The first load creates the process-wide instance with this renderer's scope. Later
        // loads, including those from other renderers, reuse it.
        if (RendererComponent.InstanceHolder.instance == null) {
            RendererComponent.InstanceHolder.instance = OmAdSessionFactory(
                context, this.scope, null
            )
        }
        val rendererComponent = RendererComponent.InstanceHolder.instance
        // Any orientation that is not portrait, including undefined or square, is treated as
        // landscape.
        val orientation =
            if (activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) Orientation.PORTRAIT else Orientation.LANDSCAPE
        // Initialization runs before the controller that receives this same omController is built.
        // When omController is null the call is skipped.
        omController?.initController(activity)
        val controller =
            VastController(
                activity,
                VastXmlContentParser((rendererComponent as OmAdSessionFactory).scopeProvider.get()),
                RendererConfig(
                    orientation,
                    activity.resources.displayMetrics.widthPixels,
                    activity.resources.displayMetrics.heightPixels
                ),
                omController,
                this.settings,
                this.eventCallback
            )
        // Preprocessing is started before vastController is assigned. The field is set as soon as
        // this call returns.
        controller.preprocessContentAsync(htmlContent)
        vastController = controller
    }

    override fun cleanup() {
        vastController.rendererView.start()
    }

    override fun show(activity: Activity): View? {
        // A missing enableClickAfter becomes zero here, whereas VastActivityContent skips the
        // pause entirely. The pause runs after conditionalDelay returns, and playing is read
        // through the lambda.
        scope.launch {
            val interval = this@VastInventoryRenderer.settings.enableClickAfter
                ?: Duration.ZERO
            conditionalDelay({ vastController.playing }, interval)
            vastController.rendererView.pause()
        }
        // isFullscreen is compared with true, so null counts as not fullscreen. The fullscreen
        // path returns null because the activity hosts the view.
        if (settings.isFullscreen == true) {
            FullscreenRendererActivity.start(
                activity,
                RendererContent.VastContent(
                    vastController,
                    settings
                ),
                this.eventCallback
            )
        } else {
            val view = vastController.rendererView
            // The view is released and detached from any old parent so the caller can attach the
            // returned view to its own hierarchy.
            view.release()
            view.removeFromParent()
            return view
        }
        return null
    }
}
