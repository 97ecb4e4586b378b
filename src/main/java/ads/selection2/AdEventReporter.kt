/*
 * Turns an expired ad unit result into an analytics event. When the storage reports that a result
 * expired, the adapter's listener supplies the selection request data, which is packed with the
 * adapter name into a NavidadAdEvent and passed to the app's analytics service.
 */
package ads.selection2

import app.ads.json.AdEventJsonBuilder
import evvivan.AdUnitResultStorageImpl
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter
import com.ixtenix.inventory.navidad.core.events.types.NavidadAdEvent
import com.ixtenix.inventory.navidad.core.storage.observers.LifecycleObserver

class AdEventReporter(private val appServices: AppServices, lifecycleObserver: LifecycleObserver) :
    AdUnitResultStorageImpl(lifecycleObserver) {

    override fun onResultExpired(adapter: AdAdapter?, selectButtonDestruction: Long) {
        if (adapter == null) {
            return
        }

        // Without a listener there is no request data, so nothing is reported.
        val adSelectionRequest = adapter.getListener() ?: return

        // Time spent is stop time minus fill time; for example, a fill time of 1000 and a stop
        // time of 1600 give 600.
        val adEvent =
            NavidadAdEvent(
                adUnits = adSelectionRequest.adUnits,
                adProvider = adapter.getAdapterName(),
                waterfallTimeout = adSelectionRequest.timeout,
                waterfallType = adSelectionRequest.typeId,
                waterfallId = adSelectionRequest.requestKey,
                waterfallRequestNumber = adSelectionRequest.requestNumber,
                waterfallTimeSpent = adSelectionRequest.stopTime - adSelectionRequest.fillTime,
                adEventJsonBuilder = AdEventJsonBuilder.getInstance(),
                null
            )
        appServices.analyticsService.onEvent(adEvent)
    }
}
