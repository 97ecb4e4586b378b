/*
 * Stores banner ad results, orders them with the connectivity-aware comparator and sends an
 * analytics event when a result expires. The event's request and timing fields are read from the
 * expired adapter's listener, not from the stored result.
 */
package ads.selection

import app.ads.json.AdEventJsonBuilder
import evvivan.AdUnitResult
import evvivan.AdUnitResultStorageImpl
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.ads.banners.BannerAdAdapter
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter
import com.ixtenix.inventory.navidad.core.events.types.NavidadAdEvent
import com.ixtenix.inventory.navidad.core.storage.observers.LifecycleObserver

class AdEventReportingController(
    val appServices: AppServices,
    connectivityObserver: ConnectivityObserver,
    lifecycleObserver: LifecycleObserver,
) : AdUnitResultStorageImpl(lifecycleObserver) {
    init {
        comparator = AdUnitResultComparator(connectivityObserver)
    }

    /**
     * A null adapter, or one that is not a BannerAdAdapter, yields a result with a null adapter.
     */
    override fun createAdUnitResult(adapter: AdAdapter?): AdUnitResult = BannerAdUnitResult(adapter as? BannerAdAdapter)

    override fun onResultExpired(
        adapter: AdAdapter?,
        expiredTime: Long,
    ) {
        // No event is sent when the adapter or its listener is null. The duration field is
        // stopTime minus fillTime, so fill 1000 and stop 1600 give 600.
        adapter?.getListener()?.let {
            appServices.analyticsService.onEvent(
                NavidadAdEvent(
                    it.adUnits,
                    adProvider = adapter.getAdapterName(),
                    it.timeout,
                    it.typeId,
                    it.requestKey,
                    it.requestNumber,
                    it.stopTime - it.fillTime,
                    AdEventJsonBuilder.getInstance(),
                    null,
                ),
            )
        }
    }
}
