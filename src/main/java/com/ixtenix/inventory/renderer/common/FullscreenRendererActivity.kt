/*
 * Shows ad content fullscreen after it is handed over through a static map keyed by hash code:
 * start() stores the content and launches the activity with that id, and onCreate takes it back
 * out, applies its settings and picks a Renderer by content subtype. The renderer's view becomes
 * the content view; MRAID/text and VAST renderers call back with a delay to reveal the close
 * button. After that, the back key and the close button run through togglePlayback, the skip
 * dialog or a CLOSED event on eventReceiver. Pause and resume are forwarded to the renderer, and
 * focus changes hide the system bars again.
 */
package com.ixtenix.inventory.renderer.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.KeyEvent
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.os.bundleOf
import androidx.core.view.updatePadding
import androidx.lifecycle.lifecycleScope
import com.ixtenix.hankislands.mi.R
import com.ixtenix.inventory.renderer.mraid.MraidRenderer
import com.ixtenix.inventory.renderer.vast.VastActivityContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import kotlin.time.Duration
import app.view.NavidadViewHolder

class FullscreenRendererActivity : ComponentActivity() {
    /**
     * Lazy, so it is fixed at first use; in onCreate that comes after adTag is assigned, so the
     * settings' receiver is used when present and a fresh CallbackSender otherwise.
     */
    val eventReceiver: CallbackSender by lazy {
        adTag?.settings?.receiver ?: CallbackSender()
    }
    internal var adTag: RendererContent? = null
    /** The close button of the renderers' layout (navidad_view_layout), as ActivityCallback2 kind 3 finds it. */
    private val closeButton: AppCompatImageView? by lazy {
        findViewById<AppCompatImageView>(R.id.navidad_close_button)
    }
    private var pauseOnBack = false
    /**
     * Stays false until showCloseButtonWithSkipAction runs; until then onKeyDown swallows the back
     * key.
     */
    private var closeButtonShown = false
    /**
     * Assigned only when onCreate finds content; the early finish() path leaves it uninitialized.
     */
    internal lateinit var ad: Renderer
    private var skipAllowed = false

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val adTagId = intent.getIntExtra(AD_TAG_ID, -1)
        // remove() takes the content out of the static map, so a recreated activity with the same
        // id finds null and reports SHOW_FAILED.
        val adTagContent = adTags.remove(adTagId)
        adTag = adTagContent

        if (adTagContent == null) {
            eventReceiver.send(
                RendererEvent.SHOW_FAILED.eventId,
                bundleOf(
                    CallbackSender.BUNDLE_KEY_CODE to "-1",
                    CallbackSender.BUNDLE_KEY_MESSAGE to "Ad tag is null."
                )
            )
            finish()
            return
        }

        // A weak reference, so the static holder does not keep a finished activity alive.
        activityRef = WeakReference(this)

        // Pads the decor view's top by the system bar inset (API 33+) or the legacy top window
        // inset, and returns the insets unconsumed.
        window.decorView.setOnApplyWindowInsetsListener { view, insets ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                view.updatePadding(
                    top = insets.getInsets(WindowInsets.Type.systemBars()).top
                )
            } else {
                @Suppress("DEPRECATION")
                view.updatePadding(top = insets.systemWindowInsetTop)
            }
            return@setOnApplyWindowInsetsListener insets
        }

        adTagContent.settings.orientation?.let {
            // A null orientation leaves the activity's default orientation.
            this.requestedOrientation = it.toInt()
        }

        pauseOnBack = adTagContent.settings.backPressEnabled

        skipAllowed = adTagContent.settings.isSkipDialogEnabled

        // A missing value counts as ignoring the safe area
        if (adTagContent.settings.isIgnoreSafeArea != false && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28+ lets content draw beyond the window limits and into short-edge display
            // cutouts.
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
            window?.attributes?.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }

        // Exhaustive over RendererContent subtypes; the MRAID and VAST renderers get a callback
        // that shows the close button after the given delay, with togglePlayback as the skip
        // action.
        ad = when (adTagContent) {
            is RendererContent.MraidContent, is RendererContent.TextContent -> {
                MraidRenderer(
                    adTagContent,
                    lifecycleScope,
                    this,
                ) { delay -> showCloseButton(delay) { togglePlayback() } }
            }

            is RendererContent.VastContent -> {
                VastActivityContent(
                    adTagContent.value,
                    eventReceiver,
                    this,
                    adTagContent.settings,
                ) { delay -> showCloseButton(delay) { togglePlayback() } }
            }

            is RendererContent.ViewContent -> NavidadViewHolder(adTagContent.value, this) { finish() }
        }
        // The renderer's getPosition() result is the activity's content view, and start() runs
        // only after it is attached.
        setContentView(ad.getPosition())
        ad.start()
    }

    override fun onKeyDown(
        keyCode: Int,
        event: KeyEvent?
    ): Boolean {
        // Checks run in order; for example, with the close button shown, pauseOnBack false, the ad
        // completed and skip allowed, back opens the skip dialog and returns true, so CLOSED is
        // sent only if Skip is chosen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!closeButtonShown) return true

            if (pauseOnBack && ad.isMuted()) {
                togglePlayback()
                return super.onKeyDown(keyCode, event)
            }

            if (ad.isCompleted() && skipAllowed) {
                showSkipDialog(context = this) {
                    eventReceiver.send(RendererEvent.CLOSED.eventId, null)
                }
                return true
            }

            if (!ad.isCompleted() && !ad.isMuted()) {
                ad.unmute()
                return true
            }

            eventReceiver.send(RendererEvent.CLOSED.eventId, null)
            return super.onKeyDown(keyCode, event)
        }
        return super.onKeyDown(keyCode, event)
    }

    fun showSkipDialog(
        context: Context,
        skipAction: () -> Unit
    ) {
        // The dialog is not cancelable, so only Skip (skipAction then finish) or Resume (onResume,
        // togglePlayback if muted, dismiss) closes it.
        val alertDialogThemeContext = ContextThemeWrapper(context, R.style.O7RendererTheme_Dialog)
        val alertDialog =
            AlertDialog.Builder(alertDialogThemeContext)
                .setTitle(context.getString(R.string.o7renderer_dialog_skip_video_title))
                .setMessage(context.getString(R.string.o7renderer_dialog_skip_video_body))
                .setCancelable(false)
                .setNegativeButton(
                    context.getString(R.string.o7renderer_dialog_skip_video_skip)
                ) { _, _ ->
                    run {
                        skipAction()
                        finish()
                    }
                }
                .setPositiveButton(
                    context.getString(R.string.o7renderer_dialog_skip_video_resume)
                ) { dialog, _ ->
                    onResume()
                    if (ad.isMuted()) togglePlayback()
                    dialog.dismiss()
                }
                .create()
        // The window is kept non-focusable while showing so the immersive flags can be copied onto
        // its decor view, then made focusable again for its buttons.
        alertDialog.window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        alertDialog.show()
        @Suppress("DEPRECATION")
        alertDialog.window?.decorView?.systemUiVisibility = systemUiFlags
        alertDialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        // Pauses the renderer through the onPause override while the dialog is up; Resume undoes
        // this via onResume.
        onPause()
    }

    override fun onPause() {
        super.onPause()
        // Skips the renderer while finishing, which also covers a failed onCreate where ad was
        // never assigned.
        if (isFinishing) return
        ad.onPause()
    }

    override fun onResume() {
        super.onResume()
        ad.onResume(this)
    }

    /**
     * Chooses between mute() and unmute() from the current isMuted() value.
     */
    fun togglePlayback() {
        if (ad.isMuted()) {
            ad.mute()
        } else {
            ad.unmute()
        }
    }

    @Suppress("DEPRECATION")
    private val systemUiFlags =
        (
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            )

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Above API 30 hides the bars through the insets controller; older versions use layout
        // flags and the legacy immersive flags. Re-applied on every focus change.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            window?.decorView?.windowInsetsController?.hide(
                WindowInsets.Type.systemBars() or WindowInsets.Type.navigationBars()
            )
        } else {
            window?.attributes?.let {
                it.flags = it.flags or
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
                    WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                window?.attributes = it
            }
            @Suppress("DEPRECATION")
            window?.decorView?.systemUiVisibility = systemUiFlags
        }
    }

    /**
     * Duration is a Kotlin value class, so this gives Java callers a stable, unmangled method
     * name.
     */
    @JvmName("showCloseButton")
    fun showCloseButton(
        delay: Duration?,
        skipDialog: (() -> Unit)?
    ): Job {
        // Runs on lifecycleScope, so it is cancelled with the activity. A 5 s delay needs fifty
        // 100 ms steps in which ad.isClosable() is true; a null delay shows the button at once.
        return lifecycleScope.launch {
            if (delay != null) conditionalDelay({ ad.isClosable() }, delay)
            // The skip action is kept only if skipping is allowed and the ad is not muted when the
            // wait ends.
            val skipAction = if (skipAllowed && !ad.isMuted()) skipDialog else null
            showCloseButtonWithSkipAction(skipAction)
        }
    }

    private fun showCloseButtonWithSkipAction(skipAction: (() -> Unit)?): Job {
        return lifecycleScope.launch(Dispatchers.Main) {
            // Set even when the layout has no close button, so the back key is unlocked either
            // way.
            closeButtonShown = true
            closeButton?.apply {
                bringToFront()
                visibility = View.VISIBLE
                setOnClickListener {
                    // A completed ad with a skip action opens the skip dialog; otherwise the click
                    // switches mute state the same way togglePlayback does.
                    if (skipAction != null && ad.isCompleted()) {
                        showSkipDialog(
                            context = rootView.context,
                            skipAction
                        )
                    } else {
                        if (ad.isMuted()) {
                            ad.mute()
                        } else {
                            ad.unmute()
                        }
                    }
                }
            }
        }
    }

    companion object {
        private const val AD_TAG_ID = "ad_tag_id"

        var activityRef: WeakReference<FullscreenRendererActivity>? = null
        /**
         * Hand-off store between start() and onCreate; keys are hash codes, so two contents with
         * equal hash codes overwrite each other.
         */
        private val adTags = mutableMapOf<Int, RendererContent>()

        /**
         * Starts the [FullscreenRendererActivity] for the given ad tag. The ad tag is kept in
         * [adTags] under its hash code until the activity picks it up.
         *
         * @param parent Activity the renderer is launched from.
         * @param adTag [RendererContent] subtype to show, together with its settings.
         * @param receiver Receives the renderer events.
         */
        fun start(parent: Activity, adTag: RendererContent, receiver: CallbackSender = CallbackSender()) {
            // Stored on the settings so the activity's lazy eventReceiver uses this receiver.
            adTag.settings.receiver = receiver
            val id = adTag.hashCode()
            val i = Intent(parent, FullscreenRendererActivity::class.java)
            i.putExtra(AD_TAG_ID, id)
            adTags[id] = adTag
            parent.startActivity(i)
        }
    }
}
