/*
 * Base for fullscreen ad adapters. show checks it is on the main thread, registers the caller's
 * listener with the callback dispatcher, and then passes the activity to the subclass's onAdShown.
 * getConfig builds adapter settings from the adapter id and an ad unit id.
 */
package app.ads3

import android.app.Activity
import androidx.annotation.UiThread
import adapter.settings.AdapterSettings
import ads.mediation.AdAdapterBase
import ads.mediation.AdapterListener
import ads.mediation.FullscreenAdAdapter
import com.ixtenix.inventory.api.core.AdIconData
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import reporting.AdEventListener as AdAdapterCallbackDispatcher

abstract class BaseAdController
protected constructor(adProviderId: String, adNetworkName: String, appServices: AppServices, private val taskExecutorService: TaskExecutorService, dispatcher: AdAdapterCallbackDispatcher) :
    AdAdapterBase(adProviderId, adNetworkName, false, 0, null, appServices, taskExecutorService, dispatcher, null), FullscreenAdAdapter {
    @UiThread
    override fun show(activity: Activity, listener: AdapterListener?) {
        taskExecutorService.checkMainThread()
        // Runs before onAdShown, so the dispatcher already holds this listener when the subclass
        // starts showing.
        adAdapterCallbackDispatcher.setListener(listener)
        onAdShown(activity)
    }

    override fun getConfig(): AdapterSettings {
        val builder = AdapterSettings.Builder()
        builder.placement = getAdapterId()
        // Uses this adapter's own ad unit id first, then the listener's; if neither exists,
        // adUnitId is set to null.
        builder.adUnitId =
            adUnits?.id
                ?: getListener()?.adUnits?.id
        return builder.build()
    }

    abstract val iconData: AdIconData?

    @UiThread
    abstract fun onAdShown(activity: Activity)
}
