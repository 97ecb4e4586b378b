/*
 * Shows a bundled offline image as a banner ad, marking itself offline and no-fill when
 * constructed. loadAd raises the priority, then asks OfflineBannerLoader for a bitmap; on the main
 * thread it wraps the bitmap in an ImageView and reports through the base class's onLoaded or
 * onLoadFailed. The stored view is then handed out by provideAd and dropped by clearAd. So loadAd
 * must finish before provideAd returns anything but null.
 */
package com.ixtenix.inventory.navidad.adapters.offline

import android.app.Activity
import android.view.View
import android.widget.ImageView
import androidx.annotation.NonNull
import androidx.annotation.UiThread
import com.ixtenix.inventory.api.adapter.errors.AdAdapterLoadErrors
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.storage.AdUnitResultStates
import h7.BasePrimaryAdAdapter
import app.logging.Logger
import kotlinx.coroutines.Dispatchers
import errors.LoadError
import reporting.AdEventListener
import app.filter.AdapterFilter
import adapter.settings.AdapterSettings

public class OfflineBannerAdapter(
    placement: String,
    adUnitId: String,
    disabled: Boolean,
    priority: Int,
    width: Int,
    height: Int,
    adapterFiltering: List<AdapterFilter>,
    appServices: AppServices,
    taskExecutorService: TaskExecutorService,
    eventListener: AdEventListener,
    displayApsEcpm: Double,
) : BasePrimaryAdAdapter(
    placement,
    adUnitId,
    disabled,
    priority,
    width,
    height,
    adapterFiltering,
    appServices,
    taskExecutorService,
    eventListener,
    displayApsEcpm,
) {

    /**
     * Decodes on the common service scope and sends results back on Dispatchers.Main, so the load
     * callback can build views.
     */
    private val loader: OfflineBannerLoader = OfflineBannerLoader(
        settings = appServices.cacheService.settings,
        mainDispatcher = Dispatchers.Main,
        defaultScope = appServices.commonService.scope,
    )

    /**
     * Set inside the load callback before the bitmap is checked, so after an empty-bitmap failure
     * this holds an ImageView with no image.
     */
    internal var bannerView: ImageView? = null

    init {
        isOffline = true
    }

    override val isNoFillAdapter = true

    @NonNull
    @UiThread
    override fun getAdSettings(): AdapterSettings {
        val builder = AdapterSettings.Builder()
        builder.adUnitId = adUnitId
        // Uses placementLocation's id, falling back to the selection's adUnits id when
        // placementLocation is null; stays null if both are missing.
        builder.placement = (placementLocation ?: selection?.adUnits)?.id
        // Reflects every increment made by loadAd, including loads that failed.
        builder.priority = currentPriority.get()
        builder.width = bannerWidth
        builder.height = 1
        return builder.build()
    }

    /**
     * Returns a new empty list on each call.
     */
    override fun getCachedAds(): List<AdUnitResultStates> = ArrayList<AdUnitResultStates>()

    override fun getAps(): Double? = -1.0

    @UiThread
    override fun loadAd(context: Activity?) {
        Logger.debug()
        // Runs before the null-context check, so a load that fails at once still raises the
        // priority.
        currentPriority.incrementAndGet()

        if (context == null) {
            onLoadFailed(
                LoadError(AdAdapterLoadErrors.OTHER, "Provided context for offline banner is null")
            )
            return
        }

        // The loader switches to the main dispatcher before calling this block, which is why the
        // ImageView can be created here.
        loader.loadBitmap(context) { bitmap ->
            // this is called in Main!
            bannerView = ImageView(context)
            if (bitmap == null) {
                onLoadFailed(LoadError(AdAdapterLoadErrors.OTHER, "Offline banner is empty"))
            } else {
                bannerView?.setImageBitmap(bitmap)
                onLoaded()
            }
        }
    }

    @UiThread
    override fun provideAd(): View? {
        Logger.debug()
        // Only resets the loading state; the view stays stored until clearAd.
        resetLoadingViewState()
        Logger.debug()
        return bannerView
    }

    override fun clearAd() {
        Logger.debug()
        bannerView = null
        Logger.debug()
    }
}
