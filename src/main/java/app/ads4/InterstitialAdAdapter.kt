/*
 * Connects a shared promo plugin to the full-page ad proxy interface. initialize puts a
 * VastTracker holding this adapter's PromoListener into a process-wide field. present stores the
 * caller's callback, creates or reuses the shared NewsPlugin, and then either reports that the
 * config is ready or starts a refresh. show opens the promo page or signals load completion.
 * PromoListener sends promo events back to the stored callback and the engine binding, and show
 * needs present to have cached the plugin first.
 */
package app.ads4

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import legislation.LegislationData
import errors.LoadError
import errors.ShowError
import app.ads.provider.FullpageAdProviderProxy
import app.ads.provider.LoadState
import app.ads.provider.ProxyCallback
import app.debug.LogFormats
import app.legislation.LegislationHandler
import news.NewsPlugin
import news.PromoLifecycleListener
import app.vast.VastTracker
import com.ixtenix.engine.EngineBinding
import com.ixtenix.felis.core.compat.CompatExecutors
import com.ixtenix.inventory.api.adapter.errors.AdAdapterLoadErrors
import com.ixtenix.inventory.api.adapter.errors.AdAdapterShowErrors
import java.util.concurrent.TimeUnit

/** Interstitial ad adapter that drives the shared promo and forwards its events to the ad callback. */
class InterstitialAdAdapter(
    val fragmentActivity: FragmentActivity,
    val engineBinding: EngineBinding,
) : FullpageAdProviderProxy {

    /**
     * Set by present, and every PromoListener event goes to it; events that arrive before present
     * are dropped.
     */
    var handler: ProxyCallback? = null
    /**
     * Makes sure initialize installs the tracker only once per adapter; later calls just report
     * Initialized.
     */
    var loaded = false

    override fun initialize(
        activity: Activity,
        data: LegislationData,
        onStateChanged: (LoadState) -> Unit,
        onError: (LegislationHandler) -> Unit,
    ) {
        if (loaded) {
            onStateChanged.invoke(LoadState.Initialized)
            return
        }

        val fragmentActivity = this.fragmentActivity
        val listener = PromoListener()

        // Overwrites any tracker that another adapter installed in the process-wide field.
        VastTracker.sharedCallback = VastTracker(fragmentActivity, listener)
        loaded = true
        // The first call reports Loading; only repeat calls report Initialized.
        onStateChanged.invoke(LoadState.Loading())
    }

    override suspend fun present(activity: Activity, callback: ProxyCallback) {
        handler = callback

        // If no tracker has been installed, present stops after storing the callback.
        if (VastTracker.sharedCallback == null) return

        // Reuses the plugin cached in VastTracker.sharedListener; otherwise it builds one from the
        // tracker's activity, caches it and clears its callback.
        val promo =
            VastTracker.sharedListener
                ?: NewsPlugin(VastTracker.sharedCallback!!.activity as FragmentActivity)
                    .also {
                        VastTracker.sharedListener = it
                        it.setCallback(null)
                    }

        // configRequester must not be null here, or the !! throws a NullPointerException.
        val config = promo.configRequester!!
        LogFormats.logger()

        // When the config is already fetched, readiness is reported at once through the shared
        // adapter.
        if (config.ready) {
            if (VastTracker.sharedCallback != null) {
                VastTracker.sharedAdapter?.onStateChanged(true)
            }
        } else if (!config.loading || config.lastUpdate <= System.currentTimeMillis() - TimeUnit.HOURS.toMillis(1)) {
            // This branch runs when no load is in progress or the recorded load began over an hour
            // ago; for example, a lastUpdate 90 minutes old passes, so a stuck load starts again.
            config.loading = true
            config.lastUpdate = System.currentTimeMillis()

            val adUnitId = config.adUnitId
            if (!adUnitId.isNullOrEmpty()) {
                // The refresh runs on the network executor, not on the calling thread.
                CompatExecutors.networkExecutor.execute { config.refresh() }
            } else {
                LogFormats.logger()
                // With no ad unit id there is no fetch, and the failure is signalled through the
                // tracker.
                VastTracker.notifyLoadFailed()
            }
        }
    }

    override fun show(activity: Activity) {
        // The caller and the engine hear that presentation started before any check on whether
        // something can be shown.
        handler?.onPresenting()
        engineBinding.onAdShowStarted()

        if (VastTracker.sharedCallback == null) return

        // Throws if present has not cached the plugin yet.
        val promo = VastTracker.sharedListener!!
        LogFormats.logger()
        val config = promo.configRequester

        // If the config is missing or not ready, nothing is shown and only load completion is
        // signalled.
        if (config == null || !config.ready) {
            VastTracker.notifyLoadComplete()
        } else if (!promo.showDialog()) {
            // When showDialog returns false, the plugin's own callback gets the creative and an
            // immediate close, and then completion is signalled.
            promo.callback?.let { cb ->
                cb.onCreativeReady(promo.configRequester)
                cb.onClose()
            }
            VastTracker.notifyLoadComplete()
        } else {
            // When the dialog is accepted, the page starts and the shared adapter reports that it
            // is shown.
            promo.openPage!!.start()
            VastTracker.sharedAdapter?.onShown()
        }
    }

    /**
     * Nothing is released here, and the shared tracker fields outlive the adapter.
     */
    override fun destroy() {}

    /**
     * Sends promo events to the stored callback; close and completion also call onAdShowEnded,
     * which pairs with onAdShowStarted in show.
     */
    inner class PromoListener : PromoLifecycleListener {
        override fun onStateChanged(ready: Boolean) {
            if (ready) {
                handler?.onLoad()
            } else {
                // When ready is false, it is reported as an internal SDK load error.
                handler?.onLoadError(
                    LoadError(AdAdapterLoadErrors.SDK_INTERNAL_ERROR, "Ad not ready to show")
                )
            }
        }

        override fun onShown() {
            handler?.onShown()
        }

        override fun onClosed() {
            handler?.onDismissed()
            engineBinding.onAdShowEnded()
        }

        override fun onClicked() {
            handler?.onClicked()
        }

        /**
         * Completion is reported to the caller as a show error with the OTHER code, and it ends
         * the engine show.
         */
        override fun onCompleted() {
            handler?.onShowError(
                ShowError(AdAdapterShowErrors.OTHER, "Ad failed to show")
            )
            engineBinding.onAdShowEnded()
        }

        override fun onLoadFailed() {
            handler?.onLoadError(
                LoadError(AdAdapterLoadErrors.OTHER, "Ad failed to load")
            )
        }
    }
}
