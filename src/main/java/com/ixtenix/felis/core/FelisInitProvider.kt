/*
 * Runs the library's startup wiring from a content provider's onCreate, which Android calls before
 * Application.onCreate. It makes sure AppComponent holds a FelisComponentImpl, publishes it as
 * FelisCore.component, and then pulls services from its providers in a fixed order: config,
 * compliance, analytics, app state, heartbeat, volume, uid callbacks, session callbacks, config
 * observers, startup service and lifecycle observer. Most steps cast the component to
 * FelisComponentImpl, so the sequence depends on that concrete type and throws ClassCastException
 * otherwise. Observers added with observeForever stay attached for the life of the process.
 */
package com.ixtenix.felis.core

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import com.ixtenix.felis.core.audio.VolumeTrigger
import com.ixtenix.felis.core.compliance.ComplianceAnalyticsListener as ComplianceChecker
import com.ixtenix.felis.core.compliance.ComplianceEvents as ComplianceReader
import com.ixtenix.felis.core.compliance.ComplianceUpdater
import com.ixtenix.felis.core.config.testing.ConnectivityTesting as ConnectivityTestingObserver
import com.ixtenix.felis.core.performance.AppStateMetadataTracker
import com.ixtenix.felis.core.session.SessionActivityCallbacks
import com.ixtenix.felis.core.session.SessionLifecycleObserver
import com.ixtenix.felis.core.time.DeviceTimeImpl as TimeProviderImpl
import com.ixtenix.felis.core.util.DeviceUtils
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import com.ixtenix.hankislands.mi.R
import dagger.internal.DoubleCheck
import app.di.AppComponent
import app.di.FelisComponentImpl
import logging.LoggerHolder

/**
 * Initializes the Felis components when the application process starts; the provider serves no data.
 */
class FelisInitProvider : ContentProvider() {

    companion object {}

    override fun onCreate(): Boolean {
        // The matching end breadcrumb is sent only if every step below completes without throwing.
        FelisErrorReporting.reportBreadcrumb(ProviderLog.tag.name, "start")

        // checkNotNull throws IllegalStateException with the message context is null when the
        // provider has no context, which aborts startup.
        checkNotNull(context) { "context is null" }.let { context ->
            LoggerHolder.logger

            // Set up DI Component
            if (AppComponent.component == null) {
                // The application context is used so the component holds the process-wide
                // Application rather than a shorter-lived context.
                val application = context.applicationContext as Application

                // A component already set in AppComponent is kept, so the component is created at
                // most once here.
                AppComponent.component = FelisComponentImpl(context, application)
            }

            // Set static reference to DI component
            FelisCore.component = AppComponent.get()

            // The AppLoading mark starts before the config, compliance and analytics setup that
            // follows.
            FelisCore.component.getPerformanceTracker().markStart("AppLoading")

            (FelisCore.component as FelisComponentImpl).configRepositoryProvider.get().initialize()

            // ComplianceUpdater is assembled by hand from the component's providers;
            // analyticsProvider is read twice, once for ComplianceChecker and once for the
            // ComplianceReader it wraps.
            val complianceComponent = FelisCore.component as FelisComponentImpl
            val complianceUpdater = ComplianceUpdater(
                complianceComponent.context,
                complianceComponent.countryManagerProvider.get(),
                complianceComponent.configProvider.get(),
                complianceComponent.complianceProvider.get(),
                ComplianceChecker(
                    complianceComponent.analyticsProvider.get(),
                    ComplianceReader(complianceComponent.analyticsProvider.get())
                ),
                complianceComponent.environmentInfoProvider.get(),
                complianceComponent.performanceProvider.get(),
                complianceComponent.coroutineScopeProvider.get()
            )
            // The initial compliance setup runs inside the ProvideCompliance trace, before the
            // updater subscribes to compliance and config changes in the next two lines.
            complianceUpdater.performanceTracker.trace("ProvideCompliance") { complianceUpdater.initializeCompliance() }
            complianceUpdater.compliance.addListener(complianceUpdater)
            // observeForever must run on the main thread, which is where Android calls a
            // provider's onCreate.
            complianceUpdater.config.liveConfig.observeForever(complianceUpdater)

            val analyticsController = (FelisCore.component as FelisComponentImpl).analyticsImplProvider.get()
            val performance = (FelisCore.component as FelisComponentImpl).o7TrackerProvider.get()
            // The analytics controller is started with the o7 tracker and the external trackers
            // before the app state is set and the heartbeat begins.
            analyticsController.start(
                performance,
                (FelisCore.component as FelisComponentImpl).externalTrackersProvider.get()
            )

            (FelisCore.component as FelisComponentImpl).appStateTrackerProvider.get()
                .setAppState(AppStateMetadataTracker.AppState.APP_LOADING)

            (FelisCore.component as FelisComponentImpl).heartbeatTriggerProvider.get().start()

            val volumeComponent = FelisCore.component as FelisComponentImpl
            // DoubleCheck.lazy wraps the providers so the volume listener and coroutine scope are
            // created on first use and then reused.
            VolumeTrigger(
                volumeComponent.sessionProvider.get(),
                volumeComponent.analyticsProvider.get(),
                volumeComponent.applicationStateProvider.get(),
                DoubleCheck.lazy(volumeComponent.volumeChangeListenerProvider),
                DoubleCheck.lazy(volumeComponent.coroutineScopeProvider)
            ).apply {
                onApplicationCreate()
            }

            val friendsComponent = FelisCore.component as FelisComponentImpl
            val application = friendsComponent.application
            // The application instance taken from the component is reused below for activity
            // callbacks and the class name check.
            friendsComponent.uidRetrieverProvider.get().registerCallbacks(application)

            // Set up session callbacks
            val sessionNotifier = (FelisCore.component as FelisComponentImpl).sessionNotifierProvider.get()
            // Registering here, before Application.onCreate, lets the session callbacks see the
            // first activity that is created.
            application.registerActivityLifecycleCallbacks(
                SessionActivityCallbacks(sessionNotifier)
            )

            // Register for receiving config state updates
            FelisCore.component.getConfig().run {
                val testingComponent = FelisCore.component as FelisComponentImpl
                // ConnectivityTestingObserver is fed every config update; its REST API and scope
                // are resolved lazily.
                liveConfig.observeForever(
                    ConnectivityTestingObserver(
                        testingComponent.configProvider.get(),
                        testingComponent.analyticsProvider.get(),
                        testingComponent.jsonParserProvider.get(),
                        testingComponent.connectivityObserverProvider.get(),
                        DoubleCheck.lazy(testingComponent.restApiProvider),
                        DoubleCheck.lazy(testingComponent.coroutineScopeProvider)
                    )
                )

                val sessionComponent = FelisCore.component as FelisComponentImpl
                // FirstRunAnalyticsEventTrigger also receives every config update for the life of
                // the process.
                liveConfig.observeForever(
                    com.ixtenix.felis.core.session.FirstRunAnalyticsEventTrigger(
                        sessionComponent.analyticsProvider.get(),
                        sessionComponent.configProvider.get(),
                        DoubleCheck.lazy(sessionComponent.coroutineScopeProvider)
                    )
                )

                // The time provider observes config only when isGoogleDevicePref returns false;
                // the cast requires the provider to be a TimeProviderImpl.
                if (!DeviceUtils.isGoogleDevicePref(context)) {
                    liveConfig.observeForever(
                        (FelisCore.component as FelisComponentImpl).timeProvider.get() as TimeProviderImpl
                    )
                }
            }

            (FelisCore.component as FelisComponentImpl).startupServiceProvider.get()

            // SessionLifecycleObserver is attached to the component's lifecycle owner and is
            // called on that lifecycle's state changes.
            val lifecycle = FelisCore.component.getLifecycleOwner().lifecycle
            lifecycle.addObserver(
                SessionLifecycleObserver((FelisCore.component as FelisComponentImpl).analyticsProvider.get())
            )

            // The class name check runs only when the felis_config_rest_id resource equals
            // tencent.
            if (application.getString(R.string.felis_config_rest_id) == "tencent") {
                if (!DeviceUtils.checkApplicationClassName(
                        application.javaClass.name
                    )
                ) {
                    // The exception leaves onCreate, so process startup fails when the Application
                    // class name does not pass the check.
                    throw IllegalStateException(
                        "Application class name has changed: '" + application.javaClass.name + "'"
                    )
                }
            }
        }

        FelisErrorReporting.reportBreadcrumb(ProviderLog.tag.name, "end")

        // Returning true tells Android the provider loaded successfully.
        return true
    }

    /**
     * None of the data methods do any work: query, getType and insert return null, while delete
     * and update report zero affected rows.
     */
    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }
}
