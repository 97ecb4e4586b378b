/*
 * Shows a Xiaomi splash ad inside a fullscreen renderer activity and relays its events to the
 * host's proxy callback. initialize starts the SDK with the placement's app id. present builds the
 * container view and a replaying status flow, opens the renderer, and hands the container to
 * XiaomiProxy.loadSplash. show then collects the flow on the executor's scope. SDK callbacks reach
 * the adapter through a weak reference and become SplashStatus values, which StatusCollector maps
 * to callback calls.
 */
package com.ixtenix.inventory.navidad.adapters.xiaomi

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import errors.ShowError
import app.ads.provider.AdAdapter2
import app.ads.provider.LoadState
import app.ads.provider.ProxyCallback
import app.legislation.LegislationHandler
import legislation.LegislationData
import com.ixtenix.inventory.api.adapter.errors.AdAdapterShowErrors
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.renderer.common.FullscreenRendererActivity
import com.ixtenix.inventory.renderer.common.RendererContent
import com.ixtenix.inventory.renderer.common.RendererSettings
import com.xiaomi.ad.mediation.MMAdError
import com.xiaomi.ad.mediation.splashad.MMAdSplash
import java.lang.ref.WeakReference
import kotlin.time.Duration
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

internal class XiaomiSplashAdapter(private val params: Map<String, String>, private val scopeProvider: TaskExecutorService) : AdAdapter2 {

    /**
     * Parsed from params on first access, then reused by initialize and present.
     */
    private val placementData = lazy { XiaomiPlacementData.fromMap(params) }

    internal lateinit var proxyCallback: ProxyCallback
    private var container: ViewGroup? = null
    private var statusFlow: MutableSharedFlow<SplashStatus>? = null
    private var showJob: Job? = null

    override fun destroy() {
        // Clearing the flow turns later emitStatus calls into no-ops, and cancelling the job stops
        // forwarding to the proxy callback.
        statusFlow = null
        showJob?.cancel()
    }

    override fun initialize(activity: Activity, data: LegislationData, onLoadStateUpdate: (LoadState) -> Unit, onLegislationUpdate: (LegislationHandler) -> Unit) {
        XiaomiProxy.initialize(activity.applicationContext, placementData.value.appId, onLoadStateUpdate)
    }

    override suspend fun present(activity: Activity, proxyCallback: ProxyCallback) {
        this.proxyCallback = proxyCallback
        container = FrameLayout(activity).apply {
            viewTreeObserver.addOnWindowAttachListener(WindowAttachListener(activity))
        }
        // A replay of 5 keeps up to five statuses emitted before show starts collecting. Events
        // that arrive between present and show are therefore still delivered.
        statusFlow = MutableSharedFlow(replay = 5)

        FullscreenRendererActivity.start(activity, RendererContent.ViewContent(container!!, RendererSettings(showCloseButtonAfter = Duration.ZERO, isIgnoreSafeArea = true)))
        // The listener holds the adapter only weakly, so callbacks that arrive after the adapter
        // is collected are dropped.
        XiaomiProxy.loadSplash(activity, placementData.value, container!!, SplashListener(WeakReference(this)))
        // onLoad is reported as soon as the request is made, not when the SDK reports a loaded ad.
        proxyCallback.onLoad()
    }

    override fun show(activity: Activity) {
        proxyCallback.onPresenting()
        // A shared flow never completes, so this job runs until destroy cancels it. If statusFlow
        // is null, the job ends at once.
        showJob = scopeProvider.scope.launch {
            statusFlow?.collect(StatusCollector(this@XiaomiSplashAdapter))
        }
    }

    internal class SplashListener(private val adapterRef: WeakReference<XiaomiSplashAdapter>) : MMAdSplash.SplashAdInteractionListener {

        override fun onAdClicked() = emitStatus(SplashStatus.Clicked)

        /**
         * The renderer is finished before the status is queued, so the screen closes even if
         * nothing is collecting yet.
         */
        override fun onAdDismissed() {
            FullscreenRendererActivity.activityRef?.get()?.finish()
            emitStatus(SplashStatus.Dismissed)
        }

        override fun onError(error: MMAdError) {
            FullscreenRendererActivity.activityRef?.get()?.finish()
            emitStatus(SplashStatus.Failed(ShowError(AdAdapterShowErrors.OTHER, error.errorMessage)))
        }

        override fun onAdSkip() = Unit

        override fun onAdShow() = emitStatus(SplashStatus.Showed)

        /**
         * SDK callbacks cannot suspend, so emission is launched on the executor scope. The status
         * is dropped if the adapter is gone or its flow was cleared.
         */
        private fun emitStatus(status: SplashStatus) {
            adapterRef.get()?.let { splashAdapter ->
                splashAdapter.scopeProvider.scope.launch {
                    splashAdapter.statusFlow?.emit(status)
                }
            }
        }
    }

    /**
     * Failed carries the ShowError built from the SDK error message.
     */
    internal sealed class SplashStatus {
        data object Showed : SplashStatus()

        data object Clicked : SplashStatus()

        data object Dismissed : SplashStatus()

        data class Failed(val error: ShowError) : SplashStatus()
    }
}
