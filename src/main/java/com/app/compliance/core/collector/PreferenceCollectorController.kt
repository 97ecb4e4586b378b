/*
 * Runs a preference collection as a queue of configured collectors shown one at a time.
 * collectPreferences must come first, because it sets the queue and the renderer; it filters the
 * collectors, sends a start event and shows the head of the queue through a new
 * PreferenceCollectorPresenter. On onSuccess2 the controller persists the payload, marks the head
 * as shown in the stored config, pops it and shows the next collector, while onScreenHidden and
 * onFailure end the flow early. Once the queue is empty it cleans the renderer, runs the consent
 * callback, resets the stored initiator and mode, and sends a completion event.
 */
package com.app.compliance.core.collector

import android.content.Context
import androidx.annotation.MainThread
import com.evvavex.core.ComplianceSettingsRepository
import com.a11.compliance.core.analytics.Analytics
import com.a11.compliance.core.analytics.ComplianceEvent
import com.a11.compliance.core.analytics.ComplianceMode
import com.a11.compliance.core.analytics.PreferenceCollectionCompletedEventData
import com.app.compliance.core.data.internal.persistence.JsonParser2
import com.app.compliance.core.data.internal.persistence.PersistenceDataController
import com.a11.compliance.core.data.internal.persistence.model.PreferenceCollectorData
import com.a11.compliance.core.data.internal.persistence.model.SubjectPreferenceCollector
import com.a11.compliance.core.data.internal.sharedpreferences.ComplianceEventPreferenceKeys
import com.a11.compliance.core.data.internal.sharedpreferences.ComplianceInternalDataPreferenceKeys
import com.a11.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import com.a11.compliance.core.renderer.ComplianceRendererController
import com.a11.compliance.core.renderer.ComplianceRendererListener
import com.a11.compliance.core.renderer.RendererController
import com.a11.compliance.core.util.AppLogger as Logger2
import consent.evaluator.EvaluatorFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PreferenceCollectorController constructor(
        private val sharedPreferencesDataProvider: SharedPreferencesDataProvider,
        private val analytics: Analytics,
        private val persistenceDataController: PersistenceDataController,
        private val listener: PreferenceCollectorListener,
        private val preferenceSettingsListener: PreferenceSettingsListener,
        private val evaluatorFactory: EvaluatorFactory,
        private val jsonParser: JsonParser2,
        private val complianceSettingsRepository: ComplianceSettingsRepository,
        private val scope: CoroutineScope,
        private val context: Context
) : ComplianceRendererListener {

	/**
	 * Sequence id of the current run; it stays -1 until collectPreferences finds at least one
	 * eligible collector, and it is attached to the start, close and completion events.
	 */
	private var collectionId: Long = -1
    /**
     * Wall-clock start of the run; the close and completion events report now minus this value,
     * e.g. a start at 1000 and a close at 4500 gives 3500 ms.
     */
    private var startTimeMillis: Long = -1
	/**
	 * Collectors still to show in this run, with the one being shown at index 0; lateinit and set
	 * only by collectPreferences, so onSuccess2 and showPreferenceCollector2 need that call first.
	 */
	private lateinit var eligiblePreferenceCollectorsLeft: MutableList<SubjectPreferenceCollector>
	/**
	 * Renderer from the latest collectPreferences call; it is cast to ComplianceRendererController
	 * to clean up and to reach the consent callback.
	 */
	private lateinit var rendererController: RendererController

    override fun onScreenShown(statusBarThemeSuffix: String) {
        Logger2.debug("onScreenShown - collector = $statusBarThemeSuffix")
    }

    /**
     * Treated as closing mid-collection: cleans the renderer, tells the settings listener, and
     * sends event type 4 with the elapsed time and the current collection id.
     */
    override fun onScreenHidden() {
        Logger2.debug("onClosed")
        (rendererController as ComplianceRendererController).clean()
        preferenceSettingsListener.onSettingsClosed()
        analytics.send(
                ComplianceEvent(
                    (System.currentTimeMillis() - startTimeMillis),
                    sharedPreferencesDataProvider.getComplianceMode(),
                    collectionId,
                    "renderer-closed-mid-collection",
                    4))
    }

    /**
     * Notifies the listener first, then persists the payload; data and its payload must be
     * non-null, or the !! throws inside the coroutine. Popping the head must happen before showing
     * again, because showPreferenceCollector2 reads index 0 and would otherwise re-show the same
     * collector. Follow-up collectors are shown with forceShow false and no initiator.
     */
    override fun onSuccess2(data: PreferenceCollectorData?) {
        scope.launch {
            Logger2.debug("onSuccess() call")
            listener.onCollectorDismissed()

            persistenceDataController.persistPreferenceCollectorPayload(data?.payload!!)
            updateShownPreferenceCollector()
            showPreferenceCollector2(false, null)
        }
	}

    /**
     * Ends the flow for the listener without touching the queue or sending any event.
     */
    override fun onFailure(error: String) {
        Logger2.debug("onFailure - error = $error")
        listener.onPreferencesLoaded()
    }

    /**
     * Uses the defaults, so only collectors with show set count, and editable ones are ignored;
     * the web bundle flag counts as ready when it was never stored.
     */
    fun canCollect(): Boolean {
        val preferenceCollectors = getEligiblePreferenceCollectors()
        val isAnyPreferenceCollectorReadyForCollection = preferenceCollectors.any { canShowPreferenceCollector(it) }
        val isWebBundleReady = sharedPreferencesDataProvider.getBooleanValue(ComplianceInternalDataPreferenceKeys.IS_WEB_BUNDLE_READY.key, true)
        Logger2.debug("canCollect - isAnyPreferenceCollectorReadyForCollection = $isAnyPreferenceCollectorReadyForCollection, isWebBundleReady = $isWebBundleReady")
        return isAnyPreferenceCollectorReadyForCollection && isWebBundleReady
    }

    /**
     * Checks each dependsOnEvaluators entry in order and stops at the first false; a null or empty
     * list means the collector can be shown.
     */
    fun canShowPreferenceCollector(preferenceCollector: SubjectPreferenceCollector): Boolean {
        preferenceCollector.dependsOnEvaluators?.forEach {
            val result = evaluatorFactory.provideEvaluator(it.evaluator, sharedPreferencesDataProvider).evaluate(it)
            if (!result) {
                return false
            }
        }
        return true
    }

    /**
     * Rebuilds the queue on every call. If it is non-empty, a new collection id is drawn, the
     * clock starts, and the start event carries the initiator, or LEGISLATION when none is given.
     * If it is empty, the stored initiator is cleared and the listener is told right away.
     */
    @MainThread
    fun collectPreferences(
        rendererController: RendererController,
        preferenceCollectorId: String,
        initiator: Initiator? = null,
        forceShow: Boolean = false
    ) {
        Logger2.debug("collectPreferences")
        this.rendererController = rendererController
        eligiblePreferenceCollectorsLeft = getEligiblePreferenceCollectors(initiator, preferenceCollectorId)
        Logger2.debug("preference collectors eligible for show: ${eligiblePreferenceCollectorsLeft.map{ it.id }}")

		if (eligiblePreferenceCollectorsLeft.isNotEmpty()) {
			collectionId = sharedPreferencesDataProvider.nextSequenceValue(ComplianceEventPreferenceKeys.COLLECTION_ID.key)
            startTimeMillis = System.currentTimeMillis()
            val startedInitiator = initiator ?: Initiator.LEGISLATION
            Logger2.debug("fireCollectionStartedEvent - initiator = " + startedInitiator.tag)
            analytics.send(
                    ComplianceEvent(
                            sharedPreferencesDataProvider.getComplianceMode(),
                            collectionId,
                            startedInitiator,
                            persistenceDataController.getConfigJson()))
            // The collection counts as incomplete unless it was started from the preference settings
            if (initiator == Initiator.PREFERENCE_SETTINGS) {
                sharedPreferencesDataProvider.setPreferenceCollectionInitiator(null)
            } else {
                // Left stored until showPreferenceCollector2 drains the queue and clears it, so a
                // run that never reaches the end keeps INCOMPLETE_COLLECTION.
                sharedPreferencesDataProvider.setPreferenceCollectionInitiator(Initiator.INCOMPLETE_COLLECTION.name)
            }
            Logger2.debug("collectPreferences() call,eligiblePreferenceCollectorsLeft.isNotEmpty will call showPreferenceCollector()")
            showPreferenceCollector2(forceShow, initiator)
        } else {
            Logger2.debug("collectPreferences - no eligible preference collectors")
            sharedPreferencesDataProvider.setPreferenceCollectionInitiator(null)
            listener.onPreferencesLoaded()
        }
    }

    /**
     * The id "all" keeps every configured collector. Any other id keeps at most the first
     * collector with that id, so an unknown id, or a config without collectors, yields an empty
     * list. Example: a collector with show=false and editable=true survives only for
     * PREFERENCE_SETTINGS. The returned list is new and mutable, and it becomes the queue.
     */
    fun getEligiblePreferenceCollectors(
        initiator: Initiator? = null,
        preferenceCollectorId: String = "all"
    ): MutableList<SubjectPreferenceCollector> {
        val allPreferenceCollectors = persistenceDataController.getComplianceModuleConfig()
            .subjectPreferenceCollectors
            ?.let { collectors ->
                if (preferenceCollectorId != "all") {
                    collectors.find { it.id == preferenceCollectorId }?.let { listOf(it) }
                } else {
                    collectors
                }
            } ?: emptyList()
        // Collectors still to be shown, plus editable ones when opened from the preference settings
        return allPreferenceCollectors
            .filter { (it.show || (initiator ==
                        Initiator.PREFERENCE_SETTINGS && it.editable)) }
            .toMutableList()
    }

    /**
     * Advances the run by one step: it either finishes the run when the queue is empty or starts
     * the first collector at the head whose evaluators pass.
     */
    fun showPreferenceCollector2(forceShow: Boolean, initiator: Initiator?) {
        if (eligiblePreferenceCollectorsLeft.isEmpty()) {
            Logger2.debug("showPreferenceCollector - No more preference collectors")
            (rendererController as ComplianceRendererController).clean()
            val renderer = rendererController as ComplianceRendererController
            val consentCallback = renderer.consentCallback
            if (consentCallback != null) {
                consentCallback.onConsentComplete()
            }
            sharedPreferencesDataProvider.setPreferenceCollectionInitiator(null)
            // The completion event below reads getComplianceMode after this write.
            sharedPreferencesDataProvider.putValue(ComplianceEventPreferenceKeys.COMPLIANCE_MODE.key, ComplianceMode.UNPROTECTED.name)

			val pcData = persistenceDataController.getComplianceModuleConfig()
            val preferenceCollectorCompletedData = PreferenceCollectionCompletedEventData(
                pcData.activeRegulation,
                pcData.complianceModuleVersion,
                pcData.subjectPreferenceCollectors,
                pcData.subjectPreferences,
                pcData.complianceChecks
            )
			// Sent through trySend on the analytics channel rather than through analytics.send;
			// when the channel is null, no completion event goes out, but the listener is still
			// notified.
			analytics.channel?.trySend(ComplianceEvent(
                    (System.currentTimeMillis() - startTimeMillis),
                    sharedPreferencesDataProvider.getComplianceMode(),
                    collectionId,
                    jsonParser.toJson(
                        PreferenceCollectionCompletedEventData::class.java,
                        preferenceCollectorCompletedData
                    ),
                    3))

			listener.onPreferencesLoaded()
        } else {
            val preferenceCollector = eligiblePreferenceCollectorsLeft[0]
            // Evaluators are checked again at show time. A failing collector is dropped from the
            // queue but keeps its show flag in the config, so it stays eligible in later runs.
            if(!canShowPreferenceCollector(preferenceCollector)) {
                Logger2.debug("showPreferenceCollector - show not allowed for ${preferenceCollector.id}" + "eligiblePreferenceCollectorsLeft.size:" + eligiblePreferenceCollectorsLeft.size)
                eligiblePreferenceCollectorsLeft.removeAt(0)
                // Recurses once per consecutive failing collector, with forceShow reset to false,
                // until one passes or the queue empties.
                showPreferenceCollector2(false, initiator)
                return
            }
            // A new presenter for each collector, given this controller as its listener and the
            // current collection id.
            val preferenceCollectorPresenter = PreferenceCollectorPresenter(
                collectionId, analytics, sharedPreferencesDataProvider, persistenceDataController, preferenceCollector,
                this,
                rendererController, complianceSettingsRepository, jsonParser, scope, context
            )
            // The JSON holds the collector id and the payload last persisted, which onSuccess2
            // replaces after each collector.
            preferenceCollectorPresenter.start(initiator,
                jsonParser.toJson(PreferenceCollectorData::class.java,
                    PreferenceCollectorData(
                        preferenceCollector.id,
                        persistenceDataController.getPreferenceCollectorPayload()
                    )
                ),
                forceShow)
        }
    }

    /**
     * Pops the head of the queue, which is the collector just completed; on an empty queue
     * removeAt throws. It then sets show=false on the matching entry of a freshly loaded config
     * and persists it, so getEligiblePreferenceCollectors skips that collector in later runs
     * unless the run is opened from the preference settings and the collector is editable.
     */
    private suspend fun updateShownPreferenceCollector() {
        Logger2.debug("updateShownPreferenceCollector() call, eligiblePreferenceCollectorsLeft.size:" + eligiblePreferenceCollectorsLeft.size)
        val collectorId = eligiblePreferenceCollectorsLeft.removeAt(0).id
        val persistenceConfigJson = persistenceDataController.getComplianceModuleConfig()
        val find = persistenceConfigJson.subjectPreferenceCollectors?.find { it.id == collectorId }
        find?.show = false
        persistenceDataController.persistComplianceModuleConfig(persistenceConfigJson)
    }
}
