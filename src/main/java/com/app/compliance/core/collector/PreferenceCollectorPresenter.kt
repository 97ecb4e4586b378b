/*
 * Sits between the renderer and the collector controller as a ComplianceRendererListener. start
 * records the start time and launches the presentation in scope. Each renderer callback first
 * sends its analytics event and only then calls the controller's listener. onScreenShown also
 * calls rendererController.show.
 */
package com.app.compliance.core.collector

import android.content.Context
import com.a11.compliance.core.analytics.Analytics
import com.a11.compliance.core.analytics.ComplianceEvent
import com.a11.compliance.core.analytics.PreferenceCollectorCompletedReason
import com.a11.compliance.core.data.internal.persistence.model.PreferenceCollectorData
import com.a11.compliance.core.data.internal.persistence.model.SubjectPreferenceCollector
import com.a11.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import com.a11.compliance.core.renderer.ComplianceRendererListener
import com.a11.compliance.core.renderer.RendererController
import com.a11.compliance.core.util.AppLogger as Logger2
import com.app.compliance.core.data.internal.persistence.JsonParser2
import com.app.compliance.core.data.internal.persistence.PersistenceDataController
import com.evvavex.core.ComplianceSettingsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Presents one preference collector: builds its screen URL, has the renderer evaluate it, shows it
 * once the page reports it is on screen, and sends the collector's started/shown/completed/failed
 * events before passing each result on to [listener] (the collector controller).
 */
internal class PreferenceCollectorPresenter(
    private val collectionId: Long,
    private val analytics: Analytics,
    val sharedPreferencesDataProvider: SharedPreferencesDataProvider,
    private val persistenceDataController: PersistenceDataController,
    val collector: SubjectPreferenceCollector,
    private val listener: ComplianceRendererListener,
    val rendererController: RendererController,
    val settingsRepository: ComplianceSettingsRepository,
    private val jsonParser: JsonParser2,
    private val scope: CoroutineScope,
    val context: Context,
) : ComplianceRendererListener {

    /**
     * -1 until start is called; every event duration below is the current time minus this value.
     */
    private var startTimeMillis: Long = -1

    /**
     * The time is taken before the launch, so durations include the time spent building and
     * loading the screen.
     */
    fun start(initiator: Initiator?, jsonData: String, forceShow: Boolean) {
        startTimeMillis = System.currentTimeMillis()
        scope.launch { startCollectorPresentation(initiator, jsonData, forceShow) }
    }

    /**
     * Uses the ComplianceEvent form with no duration, so the started event carries only the
     * collector, the mode and the collection.
     */
    fun firePreferenceCollectorStartedEvent() {
        analytics.send(ComplianceEvent(collector.id, sharedPreferencesDataProvider.getComplianceMode(), collectionId))
    }

    /**
     * Example: with start at 1000 ms and the page reporting the screen at 3500 ms, the shown event
     * carries 2500.
     */
    override fun onScreenShown(screenId: String) {
        Logger2.debug("onScreenShown - collector = ${collector.id}")
        rendererController.show()
        analytics.send(
            ComplianceEvent(
                System.currentTimeMillis() - startTimeMillis,
                collector.id,
                sharedPreferencesDataProvider.getComplianceMode(),
                collectionId
            )
        )
        listener.onScreenShown(screenId)
    }

    /** The completed event: time on screen, why the collector closed, and what it collected. */
    private fun sendCompletedEvent(reason: PreferenceCollectorCompletedReason, preferences: String?) {
        analytics.send(
            ComplianceEvent(
                System.currentTimeMillis() - startTimeMillis,
                collector.id,
                sharedPreferencesDataProvider.getComplianceMode(),
                collectionId,
                reason,
                preferences
            )
        )
    }

    /**
     * A close by the user carries no preferences, only the USER_CLOSED reason.
     */
    override fun onScreenHidden() {
        sendCompletedEvent(PreferenceCollectorCompletedReason.USER_CLOSED, null)
        listener.onScreenHidden()
    }

    /**
     * The subject preferences go out as a JSON map; if the result, its payload or its preferences
     * are null, the event carries null.
     */
    override fun onSuccess2(result: PreferenceCollectorData?) {
        sendCompletedEvent(
            PreferenceCollectorCompletedReason.STANDARD,
            result?.payload?.subjectPreferences?.let { jsonParser.toJsonForType(Map::class.java, it) }
        )
        listener.onSuccess2(result)
    }

    /**
     * A failure is sent as its own event with the fail reason string in place of a completed
     * reason and preferences.
     */
    override fun onFailure(reason: String) {
        analytics.send(
            ComplianceEvent(
                System.currentTimeMillis() - startTimeMillis,
                collector.id,
                sharedPreferencesDataProvider.getComplianceMode(),
                collectionId,
                reason
            )
        )
        listener.onFailure(reason)
    }
}
