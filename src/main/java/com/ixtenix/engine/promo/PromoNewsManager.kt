/*
 * Implements both the repository the engine drives and the view callback the news plugin reports
 * to. Each engine step becomes a PromoNewsAction with its own numeric id, launched on the given
 * scope. View callbacks pause and resume the engine through its binding. The playerPaused flag
 * makes each pause happen once and each resume undo it once.
 */
package com.ixtenix.engine.promo

import androidx.fragment.app.FragmentActivity
import com.ixtenix.engine.EngineBinding
import com.ixtenix.engine.messaging.EngineMessenger
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import news.NewsManager
import news.NewsPlugin
import news.PromoViewCallback
import org.slf4j.MarkerFactory
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The activity's promo news: one [NewsPlugin], driven step by step by [PromoNewsAction] on the main
 * scope, and its view callback. The first news opened ends the hold on engine messages (the
 * messenger holds them back until the dialogs after the loading screen are done).
 */
class PromoNewsManager(
    activity: FragmentActivity,
    val messenger: EngineMessenger,
    private val engineBinding: EngineBinding,
    private val scope: CoroutineScope,
) : PromoNewsRepository, PromoViewCallback {

    val news = NewsPlugin(activity)

    /** Set by the first open action, which then flushes the messenger. */
    val completed = AtomicBoolean(false)

    override var buttonText: String? = null
        private set

    /** True while the news covers the engine and the player is paused for it. */
    private var playerPaused = false

    override fun initNews() = post(2)

    override fun openAutoNews() = post(0)

    override fun openTalbeVio() = post(1)

    override fun onBackPressed() = post(3)

    private fun post(actionId: Int) {
        val action = PromoNewsAction(this, actionId)
        // The action is built on the calling thread and only its run is deferred to the scope, so
        // no step runs inside the engine's call.
        scope.launch { action.run() }
    }

    override fun onCreativeReady(newsManager: NewsManager?) {
        FelisErrorReporting.reportBreadcrumb(marker.name, "onCreativeReady")
        resumePlayer()
    }

    override fun onClose() {
        FelisErrorReporting.reportBreadcrumb(marker.name, "onClose")
        resumePlayer()
    }

    override fun onError(message: String?) {
        FelisErrorReporting.reportBreadcrumb(marker.name, "onError: $message")
    }

    /** The engine's view is hidden by the news (false) or shown again (true). */
    override fun onVisibilityChanged(visible: Boolean) {
        // Repeated hidden reports call onNavigationShown once. The first later visible report,
        // onCreativeReady or onClose then calls onNavigationHidden once, and the ones after that
        // do nothing.
        if (visible) {
            resumePlayer()
        } else if (!playerPaused) {
            playerPaused = true
            engineBinding.onNavigationShown()
        }
    }

    override fun onFullscreenChanged(fullscreen: Boolean) {
        FelisErrorReporting.reportBreadcrumb(marker.name, "onFullscreenChanged: $fullscreen")
    }

    override fun setButtonText(text: String?) {
        buttonText = text
    }

    /**
     * Returns false when the plugin has no dialog yet, as well as when its dialog is hidden.
     */
    override fun isShowing(): Boolean = news.dialog?.isShowing == true

    private fun resumePlayer() {
        if (playerPaused) {
            playerPaused = false
            engineBinding.onNavigationHidden()
        }
    }

    companion object {
        @JvmField
        val marker = MarkerFactory.getMarker("PromoNewsManager")
    }
}
