/*
 * Abstract base for a mediation ad adapter. It keeps per-load state (bid, floor price, selection
 * request, loading flag) and answers the AdAdapter contract from that state. loadAd checks the
 * main thread, then, under a shared lock, gives the selection processor to the callback
 * dispatcher, records the request and calls the subclass's showAd. resolveAdUnit and createLoader
 * both choose a filter through selectFilter. The schedule methods and cleanup queue AdapterTask or
 * AdapterErrorTask work on the task executor, and notifyAvailability reports either a finish or an
 * impression to the dispatcher.
 */
package ads.mediation

import android.app.Activity
import androidx.annotation.UiThread
import reporting.AdEventListener as AdAdapterCallbackDispatcher
import errors.LoadError
import ads.tasks.AdapterErrorTask
import app.filter.AdapterFilter
import app.logging.LoggerProvider
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter
import com.ixtenix.inventory.navidad.core.common.AdStore
import com.ixtenix.inventory.navidad.core.common.AdapterFilters
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.selection.AdSelectionRequest
import com.ixtenix.inventory.navidad.core.storage.AdUnitResultStates
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * timeoutSeconds is only used to seed timeoutMillis. A null adapters list makes every filter
 * lookup return null.
 */
abstract class AdAdapterBase(
    private val adProviderId: String,
    internal val adNetworkName: String,
    private val isBidding: Boolean,
    timeoutSeconds: Int,
    private val adapters: List<AdapterFilter>?,
    private val appServices: AppServices,
    private val taskExecutorService: TaskExecutorService,
    @JvmField val adAdapterCallbackDispatcher: AdAdapterCallbackDispatcher,
    private val initialPrice: Double?
) :
    AdAdapter {
    // state
    private var bidPrice: Double? = null
    /**
     * Protected so that subclasses can read the floor price directly; setFloorPrice writes it and
     * getFloorPrice returns it.
     */
    @JvmField protected var floorPrice: Double? = null
    /**
     * Written by loadAd, setListener and createLoader, so the last of these calls wins. It is read
     * by getListener, selectorContext and notifyAvailability.
     */
    private var selection: AdSelectionRequest? = null
    /**
     * isReady reports this flag, and nothing in this class sets it.
     */
    var isLoading: Boolean = false
    /**
     * Holds whatever value setPriority last received.
     */
    private var retryCount: Int = 0
    @JvmField var lastEvent: EventMetadata? = null
    /**
     * Set by resolveAdUnit before it picks a filter.
     */
    internal var adUnits: AdUnits? = null

    /**
     * For example, timeoutSeconds 30 gives 30000, and getTimestamp returns this value.
     */
    protected var timeoutMillis: Long = TimeUnit.SECONDS.toMillis(timeoutSeconds.toLong())
    /**
     * Returned as-is by getResultStates; storedResultStates below plays the same role for
     * getStoredResultStates.
     */
    @JvmField protected val resultStates: List<AdUnitResultStates> =
        listOf(AdUnitResultStates.READY, AdUnitResultStates.DISPLAYED)

    @JvmField protected val storedResultStates: List<AdUnitResultStates> =
        listOf(AdUnitResultStates.EXPIRED)

    /**
     * Because the lock is reentrant, code running inside showAd (which loadAd calls while holding
     * it) can call notifyAvailability or scheduleShow on the same thread without blocking.
     */
    protected val lock: Lock by lazy { ReentrantLock() }
    /**
     * Fetched from appServices on first use, which is typically when selectFilter meets a test SDK
     * filter.
     */
    val store: AdStore by lazy { appServices.getStore() }

    override fun getAdapterId(): String = adNetworkName

    override fun getAdapterName(): String = adProviderId

    override fun getResultStates(): List<AdUnitResultStates> = resultStates

    override fun getStoredResultStates(): List<AdUnitResultStates> = storedResultStates

    /**
     * Records the ad unit and then picks a filter. The result is null when adapters is null or
     * when no entry matches.
     */
    override fun resolveAdUnit(adUnit: AdUnits): AdapterFilter? {
        adUnits = adUnit
        return adapters?.let { selectFilter(it) }
    }

    /**
     * Returns a new empty map on each call.
     */
    override fun getCallbackParameters(): Map<String, String> = HashMap()

    override fun getCustomParameters(): Map<String, Any> = emptyMap()

    override fun getBidPrice(): Double? = bidPrice

    override fun setBidPrice(bidPrice: Double?) {
        this.bidPrice = bidPrice
    }

    override fun getAdData(): AdAdapterCallbackDispatcher? = adAdapterCallbackDispatcher

    /**
     * Everything after the main-thread check runs under the lock, including the subclass's showAd.
     * Other callers of the lock wait until showAd returns.
     */
    override fun loadAd(selectionProcessor: SelectionProcessor?, activity: Activity, request: AdSelectionRequest?) {
        taskExecutorService.checkMainThread()
        lock.withLock {
            adAdapterCallbackDispatcher.setSelectionProcessor(selectionProcessor)
            selection = request
            showAd(activity)
        }
    }

    override fun attachActivity(activity: Activity) {}

    override fun setListener(request: AdSelectionRequest?) {
        selection = request
    }

    override fun getFloorPrice(): Double? = floorPrice

    override fun getMaxPrice(): Double? = initialPrice

    /**
     * Same selection as resolveAdUnit, except that it stores the request instead of the ad unit.
     */
    override fun createLoader(request: AdSelectionRequest?): AdapterFilter? {
        selection = request
        return adapters?.let { selectFilter(it) }
    }

    override fun getListener(): AdSelectionRequest? = selection

    /** The selection request of the current load, as the RTB context lookups read it. */
    val selectorContext: AdSelectionRequest?
        get() = selection

    @UiThread
    private fun selectFilter(droute: List<AdapterFilter>): AdapterFilter? {
        val config = getConfig()
        droute.forEach { entry ->
            if (AdapterFilters.TEST_SDK_FILTER == entry.filterType) {
                store.usesTestSdk = true
            }
            if (entry.shouldFilter(config)) {
                entry.filterType.filterId
                entry.filterName
                LoggerProvider.getLogger()
                return entry
            }
        }
        return null
    }

    @UiThread
    protected abstract fun loadAd()

    @UiThread
    protected abstract fun showAd(activity: Activity)

    open fun scheduleLoad(forceLoad: Boolean) {
        taskExecutorService.execute(androidx.work.impl.a_2(this, null, forceLoad, 2))
    }

    fun scheduleShow(error: LoadError?) {
        // The lock covers only the submission of the error task; the error may be null.
        lock.withLock {
            taskExecutorService.execute(AdapterErrorTask(this, error, 1))
        }
    }

    /**
     * scheduleRelease, scheduleReset and scheduleExpire each queue an AdapterTask for this
     * adapter, with codes 0, 3 and 1; cleanup uses code 2.
     */
    fun scheduleRelease() {
        taskExecutorService.execute(AdapterTask(this, 0))
    }

    fun scheduleReset() {
        taskExecutorService.execute(AdapterTask(this, 3))
    }

    fun scheduleExpire() {
        taskExecutorService.execute(AdapterTask(this, 1))
    }

    /**
     * Returns the timeout length in milliseconds, not a point in time.
     */
    override fun getTimestamp(): Long = timeoutMillis

    override fun isReady(): Boolean = isLoading

    /**
     * Clears the dispatcher before queuing the code 2 task, and both steps happen under the lock.
     */
    override fun cleanup() {
        lock.withLock {
            adAdapterCallbackDispatcher.cleanup()
            taskExecutorService.execute(AdapterTask(this, 2))
        }
    }

    override fun setFloorPrice(floorPrice: Double?) {
        this.floorPrice = floorPrice
    }

    override fun setPriority(priority: Int) {
        this.retryCount = priority
    }

    /**
     * A flagged selection reports onAdFinished. A missing or unflagged selection reports
     * onAdImpression; for example, a null selection gives an impression.
     */
    fun notifyAvailability() {
        lock.withLock {
            selection?.takeIf { it.flagged }?.let {
                adAdapterCallbackDispatcher.onAdFinished(this)
            } ?: adAdapterCallbackDispatcher.onAdImpression(this)
        }
    }
}
