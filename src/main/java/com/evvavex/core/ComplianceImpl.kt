/*
 * Holds one component graph built by configure and routes every public call through it. Until
 * configure runs, calls that need the graph throw from requireComponent, while the age limit and
 * birth year are kept as pending values and applied at its end. State syncs run in the component's
 * coroutine scope through UpdateStateController. Every state update or preference load ends in
 * notifyPreferencesUpdated, which builds the preference list on the default dispatcher. All
 * listener callbacks are posted to mainHandler, and each consent screen gets a new renderer
 * holding a weak reference to the activity.
 */
package com.evvavex.core

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.annotation.MainThread
import app.compliance.di.ComplianceComponent
import app.consent.SubjectContext
import app.di.AppComponent
import app.setup.ComplianceCallbacks
import app.setup.ComplianceConfig
import app.setup.ConsentCallback
import com.a11.compliance.api.Compliance
import com.a11.compliance.api.ComplianceChecker
import com.a11.compliance.api.data.Preference
import com.a11.compliance.api.data.SubjectDataSource
import com.a11.compliance.core.checker.BaseComplianceChecker
import com.a11.compliance.core.data.internal.persistence.model.ComplianceChecks
import com.a11.compliance.core.data.internal.sharedpreferences.ComplianceInternalDataPreferenceKeys
import com.a11.compliance.core.data.internal.sharedpreferences.ComplianceUserDataPreferenceKeys
import com.a11.compliance.core.renderer.ComplianceRendererController
import com.a11.compliance.core.state.IabDataVisibilityUpdater
import com.a11.compliance.core.state.StateListener
import com.a11.compliance.core.state.UpdateStateController
import com.a11.compliance.core.util.AppLogger as Logger
import com.a11.compliance.core.util.FileLogger
import com.app.compliance.core.collector.PreferenceCollectorListener
import com.app.compliance.core.collector.PreferenceSettingsController
import com.app.compliance.core.collector.PreferenceSettingsListener
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The compliance module behind [Compliance.instance]. configure builds the module's component
 * graph, initialize syncs the state (config, web bundle, vendor list) with the server, and the
 * collector/settings controllers show the consent screens. Listeners hear about state updates and
 * collector results on the main thread.
 */
class ComplianceImpl : Compliance {

    /**
     * Every listener call is posted here, so listeners always run on the main thread whichever
     * thread raised the event.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Iteration works on a snapshot, so a listener that adds or removes listeners during a
     * callback does not break the loop.
     */
    private val listeners = CopyOnWriteArrayList<ComplianceCallbacks>()

    /**
     * Null until configure; isEnabled and requireComponent go by it, and nothing in this class
     * sets it back to null.
     */
    @Volatile
    private var component: ComplianceComponent? = null

    /**
     * Supplies the publisher id and country code to initialize; updateSubjectContext may replace
     * its publisher id.
     */
    private var config: ComplianceConfig? = null

    /**
     * Built in configure; until then updateState returns without doing anything.
     */
    private var updateStateController: UpdateStateController? = null

    private var iabDataVisibilityUpdater: IabDataVisibilityUpdater? = null

    /**
     * Age limit set before configure; written into the preferences once the graph exists.
     */
    private var pendingAgeLimit: Int? = null

    /**
     * Birth year set before configure; applied before the pending age limit.
     */
    private var pendingBirthYear: Int? = null

    /**
     * On each state update the IAB data visibility is refreshed first, then the preference list is
     * rebuilt and sent.
     */
    private val stateListener = object : StateListener {
        override fun onEvent() {
            Logger.debug("state updated")
            iabDataVisibilityUpdater?.update()
            notifyPreferencesUpdated()
        }
    }

    /**
     * A preference load rebuilds the list; a dismissal goes to listeners on the main thread.
     */
    private val collectorListener = object : PreferenceCollectorListener {
        override fun onPreferencesLoaded() {
            notifyPreferencesUpdated()
        }

        override fun onCollectorDismissed() {
            mainHandler.post { listeners.forEach { it.onDismissed() } }
        }
    }

    /**
     * Closing the settings only logs; a dismissal is forwarded just like the collector's.
     */
    private val settingsListener = object : PreferenceSettingsListener {
        override fun onSettingsClosed() {
            Logger.debug("preference settings closed")
        }

        override fun onDismissed() {
            mainHandler.post { listeners.forEach { it.onDismissed() } }
        }
    }

    override val isEnabled: Boolean
        get() = component != null

    /**
     * Without a stored birth year the call returns and the limit is not kept. Otherwise age is the
     * current calendar year minus the birth year: 40 years on with a limit of 16 gives 40 >= 16,
     * so true is stored.
     */
    override fun setAgeLimit(mininmalValidAge: Int) {
        val component = component
        if (component == null) {
            pendingAgeLimit = mininmalValidAge
            return
        }
        val birthYear = component.sharedPreferencesDataProvider.get().getBirthYear() ?: return
        val age = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - birthYear
        component.sharedPreferencesDataProvider.get()
            .putPreferenceValue(ComplianceUserDataPreferenceKeys.AGE_LIMIT_PASSED.key, age >= mininmalValidAge)
    }

    /**
     * Kept until [configure] when the module is not configured yet, like the age limit.
     */
    override fun setBirthYear(birthYear: Int) {
        // This only stores the year; AGE_LIMIT_PASSED changes only on the next setAgeLimit call.
        val component = component
        if (component == null) {
            pendingBirthYear = birthYear
            return
        }
        component.sharedPreferencesDataProvider.get()
            .putPreferenceValue(ComplianceUserDataPreferenceKeys.BIRTH_YEAR.key, birthYear)
    }

    /**
     * Throws IllegalStateException before configure.
     */
    override val subjectDataProvider: SubjectDataSource
        get() = requireComponent().complianceDataSource.get()

    /**
     * Each call builds a new component and replaces the old one. The component is assigned before
     * the pending values are applied because setBirthYear and setAgeLimit write only once it is
     * non-null.
     */
    override fun configure(context: Context, config: ComplianceConfig) {
        Logger.debug("configure")
        this.config = config
        val settingsRepository = ComplianceSettingsRepository(config)
        val component = ComplianceComponent(
            AppComponent.instance,
            stateListener,
            collectorListener,
            settingsListener,
            settingsRepository,
            config.listener,
            null,
        )
        this.component = component
        // The three updaters for config, web bundle and vendor list are handed over as a set, so
        // the order in which they run is not fixed here.
        updateStateController = UpdateStateController(
            component.coroutineScope.get(),
            stateListener,
            component.sharedPreferencesDataProvider.get(),
            component.persistenceStore.get(),
            component.analytics.get(),
            component.connectivityObserver.get(),
            setOf(
                component.complianceStateUpdaterProvider.get(),
                component.complianceWebAppUpdaterProvider.get(),
                component.globalVendorListUpdaterProvider.get(),
            ),
        )
        iabDataVisibilityUpdater = IabDataVisibilityUpdater(
            component.advertisingIdInfoManager.get(),
            component.consentRepository.get(),
            component.sharedPreferencesDataProvider.get(),
        )
        // The birth year goes first, so a pending age limit is checked against it.
        pendingBirthYear?.let {
            // Cleared first, so a later configure does not apply the same value again.
            pendingBirthYear = null
            setBirthYear(it)
        }
        pendingAgeLimit?.let {
            pendingAgeLimit = null
            setAgeLimit(it)
        }
    }

    /**
     * Throws before configure. The advertising ID is refreshed and onReady is posted before the
     * state sync is started, so listeners hear onReady whether or not the sync later fails.
     */
    @MainThread
    override fun initialize(activity: Activity) {
        val component = requireComponent()
        val config = config ?: return
        component.advertisingIdInfoManager.get().refreshAdvertisingId()
        mainHandler.post { listeners.forEach { it.onReady() } }
        updateState(SubjectContext(publisherProvidedId = config.publisherProvidedId, homeCountry = config.countryCode))
    }

    /**
     * updateState reports whether a sync was started; if not, onError is posted to every listener.
     */
    private fun updateState(subjectContext: SubjectContext) {
        val controller = updateStateController ?: return
        requireComponent().coroutineScope.get().launch {
            val started = controller.updateState(subjectContext)
            Logger.debug("updateState started = $started")
            if (!started) {
                mainHandler.post { listeners.forEach { it.onError() } }
            }
        }
    }

    /**
     * The renderer must be a ComplianceRendererController; it keeps only a weak reference to the
     * activity so it does not keep a finished activity alive.
     */
    @MainThread
    override fun collectPreferences(activity: Activity, consentLang: String) {
        val component = requireComponent()
        val renderer = component.createRenderer()
        (renderer as ComplianceRendererController).activityRef = WeakReference(activity)
        component.createPreferenceCollector().collectPreferences(renderer, consentLang)
    }

    /**
     * Marks the state as never collected and sets its update timestamp to zero. Does nothing
     * before configure.
     */
    override fun clear() {
        val component = component ?: return
        component.sharedPreferencesDataProvider.get()
            .putPreferenceValue(ComplianceInternalDataPreferenceKeys.HAS_STATE_BEEN_COLLECTED.key, false)
        component.sharedPreferencesDataProvider.get()
            .putPreferenceValue(ComplianceInternalDataPreferenceKeys.COMPLIANCE_DATA_UPDATED_TIMESTAMP.key, 0L)
    }

    /**
     * Throws IllegalStateException before configure.
     */
    override val checker: ComplianceChecker
        get() = requireComponent().consentRepository.get().getComplianceChecker()

    /**
     * A listener already in the list is not added again, so it is called once per event.
     */
    @MainThread
    override fun addListener(listener: ComplianceCallbacks) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    /**
     * Takes the subject's context (publisher id, home country, debug overrides) and syncs the
     * compliance state for it.
     */
    @MainThread
    override fun updateSubjectContext(subjectContext: SubjectContext) {
        // Debug subjects get the module's file log (compliance.N.log in the module's storage dir).
        val component = component
        // File logging is switched on at most once, and nothing here switches it off again.
        if (subjectContext.debug && component != null && !Logger.enabled) {
            Logger.fileLogger = FileLogger(component.storageDir.get(), component.coroutineScope.get(), component.defaultDispatcher.get())
            Logger.enabled = true
        }
        // Only a non-empty id replaces the stored one; a null or empty id keeps the previous
        // value.
        config?.let { config ->
            subjectContext.publisherProvidedId?.takeIf { it.isNotEmpty() }?.let { config.publisherProvidedId = it }
        }
        updateState(subjectContext)
    }

    @MainThread
    override fun removeListener(listener: ComplianceCallbacks) {
        listeners.remove(listener)
    }

    /**
     * Uses a new renderer and collector on each call; the settings controller gets the application
     * context rather than the activity.
     */
    @MainThread
    override fun showConsentDialog(activity: Activity, dialogListener: ConsentCallback) {
        val component = requireComponent()
        val renderer = component.createRenderer() as ComplianceRendererController
        renderer.activityRef = WeakReference(activity)
        renderer.consentCallback = dialogListener
        val collector = component.createPreferenceCollector()
        PreferenceSettingsController(
            component.sharedPreferencesDataProvider.get(),
            component.persistenceStore.get(),
            collector,
            component.consentRepository.get(),
            settingsListener,
            component.settingsRepository,
            component.persistenceController.get(),
            component.coroutineScope.get(),
            activity.applicationContext,
        ).show(renderer)
    }

    /**
     * False before configure; afterwards consent counts as collected exactly when the collector
     * cannot collect.
     */
    override val isConsentCollected: Boolean
        get() {
            val component = component ?: return false
            return !component.createPreferenceCollector().canCollect()
        }

    /**
     * The checks may block on the advertising ID lookup, so they run on the default dispatcher;
     * listeners are called on the main thread.
     */
    private fun notifyPreferencesUpdated() {
        // The component is passed in, so the launched work uses this graph even if configure
        // replaces it meanwhile.
        val component = component ?: return
        component.coroutineScope.get().launch(component.defaultDispatcher.get()) {
            notifyPreferencesUpdated(component)
        }
    }

    /**
     * A checker that is not a BaseComplianceChecker counts as passing the second check and failing
     * the third. Example: age passed, INTEREST_BASED_ADS true and isSystemConsentNotGiven true
     * give [CURRENT_APP_AGE_LIMIT_PASSED_VALUE, OVERALL_AGE_LIMIT_PASSED_VALUE].
     */
    private fun notifyPreferencesUpdated(component: ComplianceComponent) {
        val checker = component.consentRepository.get().getComplianceChecker()
        val preferences = mutableListOf<Preference>()
        if (checker.checkAgeLimitPassed().value) {
            preferences.add(Preference.CURRENT_APP_AGE_LIMIT_PASSED_VALUE)
        }
        if ((checker as? BaseComplianceChecker)?.evaluateCheck(ComplianceChecks.INTEREST_BASED_ADS) != false) {
            preferences.add(Preference.OVERALL_AGE_LIMIT_PASSED_VALUE)
        }
        if ((checker as? BaseComplianceChecker)?.isSystemConsentNotGiven == false) {
            preferences.add(Preference.SYSTEM_CONSENT_ENABLED_VALUE)
        }
        // Every listener receives the same list instance.
        mainHandler.post { listeners.forEach { it.onPreferencesUpdated(preferences) } }
    }

    /**
     * Its message names configure as the step to call first.
     */
    private fun requireComponent(): ComplianceComponent =
        checkNotNull(component) { "Compliance not configured: call configure() first" }
}
