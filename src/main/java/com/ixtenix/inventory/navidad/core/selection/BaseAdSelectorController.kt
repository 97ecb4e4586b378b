/*
 * Runs ad selection for one ad unit. startSelection blocks overlapping runs through RunningState,
 * derives and stores a numeric selection id, and loads the unit's config. It then runs each
 * selector wrapper in turn under that wrapper's timeout, after building its adapters, stop
 * conditions and optional split processors. Each wrapper's outcome goes to onComplete, onTimeout
 * or onSelectionFailed; the last two both end in finishSelection. Lifecycle actions coordinate
 * through the shared restartPending flag: a stop during a run marks a restart, and the next start
 * relaunches selection with the stored activity and callback.
 */
package com.ixtenix.inventory.navidad.core.selection

import android.app.Activity
import android.content.Context
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter
import com.ixtenix.inventory.navidad.core.common.AdSelectorCompletionListener
import com.ixtenix.inventory.navidad.core.common.AdSelectorResults
import com.ixtenix.inventory.navidad.core.common.ServiceContext
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.common.running.RunningState
import com.ixtenix.inventory.navidad.core.events.types.NavidadAdEvent
import com.ixtenix.inventory.navidad.core.selection.processors.AdSelectorProcessor
import com.ixtenix.inventory.navidad.core.storage.observers.AdObserverActions
import com.ixtenix.inventory.navidad.core.storage.observers.LifecycleObserver
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig
import adlisteners.AdUnitsVisibilityListener as O7AdsLoadListener
import ads.mediation.AdapterProvider
import ads.selection.BannerHeightTracker
import ads.selection.BestRankAdSelectorController
import evvivan.AdUnitResultStorage
import app.HelperUtils
import app.ads.json.AdEventJsonBuilder
import app.ads2.AdStopPolicy
import app.ad.loader.OnceLoader as SelectorControllerContext
import logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import java.beans.PropertyChangeSupport
import java.lang.ref.WeakReference
import java.util.Random
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.pow

/**
 * Acts both as the controller callers start and as the completion listener its own selector runs
 * report back to, so the listener methods below are invoked from inside startSelection.
 */
open class BaseAdSelectorController(
    private val adapterProvider: AdapterProvider,
    private val selectorsProvider: SelectorsProvider,
    val adLoadTracker: AdUnitResultStorage,
    private val coroutineScopeProvider: TaskExecutorService,
    val navidadServices: AppServices,
    private val runningState: RunningState,
    private val propertyChangeSupport: PropertyChangeSupport,
    controllerAdUnitType: AdUnits,
    lifecycleObserver: LifecycleObserver,
) : SelectionController, AdSelectorCompletionListener<AdSelectorResults> {
    val adUnit: AdUnits = controllerAdUnitType
    /**
     * Set on each startSelection call that gets past the activity check; finishSelection and
     * startSelectionInternally reuse it.
     */
    private var o7AdsLoadCallback: O7AdsLoadListener? = null
    /**
     * Held weakly, so startSelectionInternally quietly does nothing once the activity has been
     * collected.
     */
    private var activityRef: WeakReference<Activity>? = null
    /**
     * Never reset, so the count keeps growing across all runs of this controller.
     */
    private var selectionCount = FIRST_SELECTION_INDEX
    /**
     * Read only by onLifecycleEvent; set on stop while running or by markRestartPending, cleared
     * by startSelectionInternally.
     */
    private var restartPending: Boolean = false
    init {
        // The observer is registered at construction, so lifecycle actions reach onLifecycleEvent
        // (or a subclass override) for the whole life of the controller.
        lifecycleObserver.observe { action -> onLifecycleEvent(action) }
    }

    companion object {
        const val FIRST_SELECTION_INDEX = 0
    }


    override fun startSelectionBlocking(activity: Activity?, callback: O7AdsLoadListener?) {
        // Blocks the calling thread until every selector wrapper has finished, failed or timed
        // out.
        runBlocking {
            startSelection(activity, callback)
        }
    }

    override fun setActivity(activity: Activity) {
        activityRef = WeakReference(activity)
    }

    override fun markRestartPending() {
        restartPending = true
    }

    open suspend fun restartSelectionAfterDelay(
        units: AdUnits,
        activity: Activity?,
        callback: O7AdsLoadListener?
        ) {
        // Looks up the delay by this controller's adUnit, not by the units argument; units is used
        // only in the onAdShown report.
        val navidadAdUnitConfig = navidadServices.persistenceService
            .loadDefaultConfig()?.getAdUnitConfig(adUnit)

        val delayTimevalue = navidadAdUnitConfig?.timeout
        // With no config or no timeout, reports onAdShown and does not restart.
        if (delayTimevalue == null) {
            callback?.onAdShown(units)
            return
        }
        delay(delayTimevalue)
        startSelection(activity, callback)
    }
    override suspend fun startSelection(activity: Activity?, callback: O7AdsLoadListener?) {
        // A true result is treated as a run already in progress; otherwise the flag is now set and
        // every early exit below must clear it.
        val wasAlreadyRunning = runningState.tryStart(true)
        if (wasAlreadyRunning) {
            Logger.d("Selector already running, skipping")
            return
        }
        if (activity == null) {
            Logger.d("Activity is null, skipping as UI context is required for ad display.")
            // Clears the flag that tryStart just set, so a later call can run.
            runningState.setRunning(false)
            return
        }
        this.o7AdsLoadCallback = callback
        setActivity(activity)
        val internalUnitType = adUnit
        // All ad units share one preferences file and key, so the stored counter advances for
        // every unit.
        val sharedPrefs = activity.getSharedPreferences("O7SelectionIdBase", Context.MODE_PRIVATE)
        // Gives each unit its own range: ordinal 2 yields 3 * 10^8 = 300,000,000.
        val base = (adUnit.ordinal + 1) * 10.0.pow(8).toInt()
        val lastSelectionId = sharedPrefs.getLong("selectionId", 0L)
        // A stored 0 means there is no previous id, so a random draw of 0 leads to another random
        // draw next time.
        val newSelectionId: Long = if (lastSelectionId == 0L) {
            Random().nextInt(10.0.pow(7).toInt()).toLong()
        } else {
            lastSelectionId + 1
        }
        val editor = sharedPrefs.edit()
        editor.putLong("selectionId", newSelectionId)
        editor.apply()
        // Example: ordinal 2 with a stored 4,999 stores 5,000 and gives 300,005,000.
        val finalSelectionId = base + newSelectionId
        val controllerContext =
            SelectorControllerContext(internalUnitType, finalSelectionId, callback, AtomicBoolean(false))

        val isAnyProviderRunning = adLoadTracker.countActive() > 0
        // With a null callback the run proceeds even while other loads are active.
        if (isAnyProviderRunning && callback != null) {
            Logger.d("Another provider is already loading (${adLoadTracker.countActive()}), skipping for $callback")
            // The hidden callback is delivered on the main dispatcher before the flag is cleared.
            withContext(Dispatchers.Main) { callback.onAdHidden(adUnit) }
            runningState.setRunning(false)
            return
        }
        val config: NavidAdConfig.AdUnitConfig? = getConfig(controllerContext)
        // No cleanup is needed here: getConfig has already logged the event and called
        // onSelectionFailed, which clears the running flag.
        if (config == null) {
            Logger.d("Navidad config is not present")
            return
        }
        navidadServices.analyticsService.onEvent(NavidadAdEvent(internalUnitType, controllerContext.startTime))
        val selectorWrappers = selectorsProvider.getSelectors(config, adUnit, coroutineScopeProvider)
        // An empty list ends the run without any callback to the listener.
        if (selectorWrappers.isEmpty()) {
            runningState.setRunning(false)
            Logger.d("No Selector found")
            return
        }
        // Wrappers run one after another, and each one reports its own outcome, so several
        // wrappers produce several onComplete or finish calls.
        for (selectorWrapper in selectorWrappers) {
            Logger.d(
                "Selector: "
                    + selectorWrapper.selectorInfo.name
                    + " | systemName: "
                    + selectorWrapper.selectorInfo.systemName
                )
            val adapters =
                adapterProvider.createSelectorAdapters(
                    config,
                    selectorWrapper.selectorInfo,
                    coroutineScopeProvider,
                    propertyChangeSupport,
                    activity
                )
            // Can be null when the config has no entry for this systemName; it is passed on as is.
            val selectorMap = config.adSelectorConfigs[selectorWrapper.selectorInfo.systemName]
            val stopConditions =
                selectorsProvider.getStopConditions(selectorMap)
            val splitProcessors: List<AdSelectorProcessor>?
            splitProcessors = if (selectorWrapper.selectorInfo.isSplitProcessors) {
                selectorsProvider.getSplitProcessors(
                    selectorMap,
                    adUnit,
                    adapters,
                    coroutineScopeProvider
                )
            } else {
                null
            }

            // Only subclasses of BestRankAdSelectorController with at least one adapter update the
            // banner height.
            if (this is BestRankAdSelectorController) {
                if (adapters!!.isNotEmpty()) {
                    BannerHeightTracker.updateBannerHeight(activity, adapters)
                }
            }
            // onComplete and finishSelection read these keys back; finishSelection sends analytics
            // only if selectionId is a Long and selectorId is a String.
            val contextMap = mapOf(
                "selectionId" to controllerContext.startTime,
                "selectorId" to selectorWrapper.systemName,
                "controllerContext" to controllerContext
            )
            val taskExecutorServiceContext = ServiceContext(context = contextMap)
            try {
                val timeoutMillis = selectorWrapper.timeoutMillis
                // On expiry the block is cancelled and TimeoutCancellationException is thrown,
                // which the catch below sends to onTimeout; onComplete runs inside this timed
                // block.
                withTimeout(timeoutMillis) {
                    selectionCount++
                    HelperUtils.addAdMetadata("numberOfSelectionsFor", selectionCount, adUnit.type)

                    val mediationTypesMap = SelectionDefaults.mediationTypesMap
                    // Order decides ties: if any adapter name contains levelplay, the result is
                    // LEVELPLAY even when another adapter contains max. Null names match nothing,
                    // which falls back to O7.
                    val mappedMediationType = when {
                        adapters!!.any { it.getAdapterName()?.contains("levelplay") == true } -> MediationType.LEVELPLAY
                        adapters.any { it.getAdapterName()?.contains("max") == true } -> MediationType.MAX
                        else -> MediationType.O7
                    }
                    mediationTypesMap[adUnit] = mappedMediationType
                    val selectorResults = selectorWrapper.select(
                        activity,
                        config,
                        adapters!!,
                        stopConditions!!,
                        splitProcessors,
                        adLoadTracker,
                        navidadServices,
                        controllerContext
                    )
                    onComplete(selectorResults, taskExecutorServiceContext)
                }
            } catch (e: Throwable) {
                if (e is TimeoutCancellationException) {
                    onTimeout(taskExecutorServiceContext)
                } else {
                    onSelectionFailed(e, taskExecutorServiceContext)
                }
            }
        }
    }

    override fun onSelectionFailed(throwable: Throwable?, serviceContext: ServiceContext?) {
        Logger.d("Selection failed.")
        // Finishes synchronously before the asynchronous, config-gated error report is launched.
        finishSelection(serviceContext, AdSelectorResults.FINISHED_FAIL)
        if (throwable != null) {
            navidadServices.apply {
                commonService.scope.launch {
                    val config = persistenceService.loadDefaultConfig()
                    // Reporting happens only when a throwable exists and the loaded config enables
                    // non-fatal reporting.
                    val isReportNonFatalEnabled: Boolean =
                        config?.navidadConfig?.isReportNonFatalEnabled == true
                    if (isReportNonFatalEnabled) {
                        Logger.d("Reporting non-fatal error")
                        FelisErrorReporting.reportNonFatalError(throwable)
                    }
                }
            }
        }
    }

    override fun onError(error: Throwable?, serviceContext: ServiceContext?) {
        onSelectionFailed(error, serviceContext)
    }

    /**
     * The loader supplies only startTime for the analytics event. Config ids are compared with the
     * unit's systemName case-insensitively, and the first match wins.
     */
    private suspend fun getConfig(loader: SelectorControllerContext): NavidAdConfig.AdUnitConfig? {
        val navidadConfig = navidadServices.persistenceService.loadDefaultConfig()
            ?.navidAdConfig?.adUnits?.firstOrNull {
                it.id.equals(adUnit.systemName, ignoreCase = true)
            }
        if (navidadConfig != null) {
            Logger.d("Navidad Config Found: ${navidadConfig.id}")
            return navidadConfig
        }
        Logger.d("Navidad Config not found")
        navidadServices.analyticsService.onEvent(
            NavidadAdEvent(
                adUnit,
                loader.startTime,
                AdSelectionLoadErrors.NO_CONFIGURATION.loadError
            )
        )
        // Null arguments make finishSelection skip its analytics event and the controller-context
        // calls, but it still clears the flag and calls onAdShown.
        onSelectionFailed(null, null)
        return null
    }

    override fun onComplete(results: AdSelectorResults?, serviceContext: ServiceContext?) {
        Logger.d("Flow completed with result: $results for unit: ${adUnit.name}")
        // The stop policy only affects logging here; the completion steps below run either way.
        if (AdStopPolicy.isStopped(adUnit.type)) Logger.d("resetSelection skipped: global stop active")
        else Logger.d("resetSelection allowed to proceed")
        runningState.setRunning(false)
        // serviceContext must carry a controllerContext entry; if it is null, the cast throws.
        val controllerContext = serviceContext?.context?.get("controllerContext") as SelectorControllerContext
        // FINISHED_FILL schedules success, FINISHED_INTERRUPTED schedules nothing, and every other
        // value, including null, schedules failure.
        when (results) {
            AdSelectorResults.FINISHED_FILL -> {
                controllerContext.scheduleSuccess(coroutineScopeProvider)
            }

            AdSelectorResults.FINISHED_INTERRUPTED -> {
                Logger.d("Selection was interrupted, skipping finish callbacks.")
            }

            else -> {
                controllerContext.scheduleFailure(coroutineScopeProvider)
            }
        }
        // Reset after each result so the context's dispatched flag starts false for any later use.
        controllerContext.dispatched.set(false)
    }

    override fun onTimeout(taskExecutorServiceContext: ServiceContext) {
        Logger.d("Selection timed out.")
        finishSelection(taskExecutorServiceContext, AdSelectorResults.FINISHED_TIMEOUT)
    }

    fun startSelectionInternally() {
        // Returning here leaves restartPending set, so the next lifecycle start tries again.
        if (AdStopPolicy.isStopped(adUnit.type)) {
            Logger.d("startSelection skipped: global stop active")
            return
        }
        Logger.d("Navidad enabled! Starting internal selection.")
        // Cleared before the activity check, so a collected activity drops the pending restart.
        restartPending = false
        val activity = activityRef?.get() ?: return
        coroutineScopeProvider.scope.launch {
            startSelection(activity, o7AdsLoadCallback)
        }
    }

    /**
     * Schedules failure whatever result is passed; the result only sets the analytics reason.
     */
    fun finishSelection(serviceContext: ServiceContext?, results: AdSelectorResults) {
        Logger.d("Result processor finished")
        runningState.setRunning(false)
        var controllerContext: SelectorControllerContext? = null
        if (serviceContext != null) {
            controllerContext = serviceContext.context["controllerContext"] as SelectorControllerContext
            val startTime = serviceContext.context["selectionId"]
            val selectorId = serviceContext.context["selectorId"]
            if (startTime is Long && selectorId is String) {
                navidadServices.analyticsService.onEvent(
                    NavidadAdEvent(
                        adUnit,
                        startTime,
                        results.reason,
                        selectorId,
                        AdEventJsonBuilder.getInstance(),
                        17
                    )
                )
            }
        }
        controllerContext?.scheduleFailure(coroutineScopeProvider)
        controllerContext?.dispatched?.set(false)
        // Fires even when serviceContext is null, using the callback stored by the last
        // startSelection.
        o7AdsLoadCallback?.onAdShown(adUnit)
    }

    /**
     * A start action relaunches only a restart marked earlier; a stop action marks a restart only
     * if a selection is running at that moment.
     */
    open fun onLifecycleEvent(action: AdObserverActions?) {
        if (action == AdObserverActions.CLIENT_LIFECYCLE_START) {
            if (restartPending) {
                startSelectionInternally()
            }
        }
        if (action == AdObserverActions.CLIENT_LIFECYCLE_STOP) {
            if (runningState.isRunning()) {
                restartPending = true
            }
        }
    }
}
