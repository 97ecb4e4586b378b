/*
 * Decides whether the preference-settings screen may open and opens it through a renderer. It also
 * acts as that renderer's listener. canShow needs an eligible collector, a ready web bundle,
 * unprotected mode and a passed age check. show stores the renderer and then takes one of two
 * paths. It opens the single eligible collector directly, or it serializes a payload listing all
 * eligible collectors and loads the settings page. Later renderer callbacks start the collector
 * the user picked, reveal the view, or clean up and notify the settings listener.
 */
package com.app.compliance.core.collector

import android.content.Context
import androidx.annotation.WorkerThread
import compliance2.ComplianceCheckerProvider
import com.evvavex.core.ComplianceSettingsRepository
import com.a11.compliance.core.analytics.ComplianceMode
import com.app.compliance.core.data.internal.persistence.JsonParser2
import com.app.compliance.core.data.internal.persistence.PersistenceDataController
import com.a11.compliance.core.data.internal.persistence.model.PreferenceCollectorData
import com.a11.compliance.core.data.internal.persistence.model.SubjectPreferenceCollector
import com.a11.compliance.core.data.internal.sharedpreferences.ComplianceInternalDataPreferenceKeys
import com.a11.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import com.a11.compliance.core.renderer.ComplianceRendererController
import com.a11.compliance.core.renderer.ComplianceRendererListener
import com.a11.compliance.core.renderer.RendererController
import com.a11.compliance.core.util.AppLogger as Logger2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PreferenceSettingsController(
    private val dataProvider: SharedPreferencesDataProvider,
    private val persistenceDataController: PersistenceDataController,
    private val collectorController: PreferenceCollectorController,
    private val complianceCheckerFactory: ComplianceCheckerProvider,
    private val listener: PreferenceSettingsListener,
    private val settingsRepository: ComplianceSettingsRepository,
    private val jsonParser: JsonParser2,
    private val scope: CoroutineScope,
    private val context: Context
) : ComplianceRendererListener {

    /**
     * Assigned only in show. Any renderer callback arriving before show has run throws an
     * uninitialized-property exception.
     */
    private lateinit var rendererController: RendererController


    override fun onScreenShown(url: String) {
        Logger2.debug("onScreenShown")
        (rendererController as ComplianceRendererController).show()
    }

    /**
     * The renderer is cleaned before the settings listener hears of the dismissal.
     */
    override fun onScreenHidden() {
        (rendererController as ComplianceRendererController).clean()
        listener.onDismissed()
    }

    /**
     * Called when the user picks a collector on the settings page. A null data, payload or
     * selected id throws a NullPointerException at the !! checks. The initiator is recorded before
     * the chosen collector is started.
     */
    override fun onSuccess2(collectorData: PreferenceCollectorData?) {
        dataProvider.setPreferenceCollectionInitiator(Initiator.PREFERENCE_SETTINGS.name);
        val collectorId = collectorData?.payload!!.selectedPreferenceCollectorId;
        collectorController.collectPreferences(rendererController, (collectorId)!!, Initiator.PREFERENCE_SETTINGS);
    }

    /**
     * Errors are only logged; the screen state and the listener are left untouched.
     */
    override fun onFailure(error: String) {
        Logger2.debug("error = $error")
    }

    /**
     * Every condition must hold. The web-bundle flag defaults to true when it was never stored, so
     * a missing key does not block showing.
     */
    @WorkerThread
    fun canShow(): Boolean {
        val isAnyEditablePreferenceCollectorReadyForShow = getEligibleCollectors().isNotEmpty()
        val isWebBundleReady = dataProvider.getBooleanValue(ComplianceInternalDataPreferenceKeys.IS_WEB_BUNDLE_READY.key, true)
        val isUnprotectedMode = dataProvider.getComplianceMode() == ComplianceMode.UNPROTECTED
        val isAgeLimitPassed = complianceCheckerFactory.getComplianceChecker().checkAgeLimitPassed().value
        Logger2.debug("canShow - isAnyEditablePreferenceCollectorReadyForShow = $isAnyEditablePreferenceCollectorReadyForShow, " +
                "isWebBundleReady = $isWebBundleReady, isUnprotectedMode = $isUnprotectedMode, isAgeLimitPassed = $isAgeLimitPassed")
        return (isAnyEditablePreferenceCollectorReadyForShow &&
                isWebBundleReady &&
                isUnprotectedMode &&
                isAgeLimitPassed)
    }

    /**
     * Applies two filters in turn: those eligible for the settings initiator, then those the
     * collector controller says can be shown. canShow and show both rely on this same list.
     */
    fun getEligibleCollectors(): List<SubjectPreferenceCollector> {
        return collectorController.getEligiblePreferenceCollectors(Initiator.PREFERENCE_SETTINGS)
            .filter(collectorController::canShowPreferenceCollector)
    }

    /**
     * The renderer is stored first so that later callbacks from it can use it.
     */
    fun show(rendererController: RendererController) {
        this.rendererController = rendererController
        val eligibleCollectors = getEligibleCollectors()
        // Exactly one eligible collector skips the picker. Zero or two or more take the else
        // branch; zero yields a payload with an empty collector list.
        if (eligibleCollectors.size ==1 ) {
            val collectorId = eligibleCollectors.first().id
            Logger2.debug("Only [$collectorId] PreferenceCollector available; showing it directly")
            dataProvider.setPreferenceCollectionInitiator(Initiator.PREFERENCE_SETTINGS.name);
            collectorController.collectPreferences(rendererController, collectorId, Initiator.PREFERENCE_SETTINGS ,true);
        }  else {
            // The stored payload is copied with its collector list replaced by the eligible ones
            // only. The copy is then wrapped under the id "preference-settings" and turned into
            // JSON before the coroutine starts.
            val jsonData = persistenceDataController.getPreferenceCollectorPayload().let { original ->
                val collectorsToShow = eligibleCollectors
                val transformedPayload = original.copy(subjectPreferenceCollectors = collectorsToShow)
                val data = PreferenceCollectorData(
                    preferenceCollectorId = "preference-settings",
                    payload = transformedPayload
                )
                jsonParser.toJson(PreferenceCollectorData::class.java, data)
            }
            // Launched because getUrl suspends. This controller is passed as the listener, so the
            // renderer's results return to onSuccess2, onScreenShown and onScreenHidden.
            scope.launch {
                // No extra query parameters are passed, so the URL carries only the built-in ones
                // plus iS.
                val url = PreferenceScreenUrl("preference-settings", initiator = Initiator.PREFERENCE_SETTINGS, settingsRepository = settingsRepository, sharedPreferencesDataProvider = dataProvider, context = context).getUrl()
                Logger2.debug("url = $url")
                Logger2.debug("data json = $jsonData")
                (rendererController as ComplianceRendererController).evaluate(url, jsonData, this@PreferenceSettingsController, true);
            };
        }
    }
}
