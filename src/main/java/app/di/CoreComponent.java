/*
 * Declares the DI root's services as abstract getters, plus default methods that forward to them
 * under shorter names. The defaults hold no state and call the getter each time, so an
 * implementation supplies only the abstract getters and any caching is its own. Some aliases cross
 * over: deviceInfo() returns the environment info, scope() and getMainScope() return the
 * main-thread scope, and coroutineScope() returns the application scope rather than
 * getDefaultScope().
 */
package app.di;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.di3.LifecycleProvider;

import com.ixtenix.compliance.api.Compliance;
import com.ixtenix.felis.core.analytics.AnalyticsTracker;
import com.ixtenix.felis.core.config.Config;
import com.ixtenix.felis.core.countrymanager.CountryManager;
import com.ixtenix.felis.core.info.DeviceInfo;
import com.ixtenix.felis.core.info.ExtendedEnvironmentInfo;
import com.ixtenix.felis.core.performance.AppStateMetadataTracker;
import com.ixtenix.felis.core.performance.PerformanceTracker;
import com.ixtenix.felis.core.session.AppLifecycle;
import com.ixtenix.felis.core.session.Session;
import com.ixtenix.felis.core.networking.CommonQueryParamsProvider;
import com.ixtenix.felis.core.networking.ExternalNetworkingService;
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver;
import com.ixtenix.felis.core.networking.util.JsonParser;
import com.ixtenix.felis.core.notifications.NotificationRepository;
import com.ixtenix.felis.core.notifications.local.LocalNotifications;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

import retrofit2.Retrofit;

/**
 * What the app's DI root hands out. Written as a Java interface so Kotlin callers can read each
 * member either as a property (component.jsonParser) or as a getter (component.getJsonParser()).
 * The short names (provideMainDispatcher(), scope(), ...) that some callers use are the same
 * objects under another name.
 */
public interface CoreComponent {

    /**
     * The context the component was built with; FelisComponentImpl returns its constructor
     * argument each time.
     */
    Context getContext();

    /**
     * JSON reading and writing shared across the app; FelisComponentImpl backs it with a Moshi
     * parser that is built once.
     */
    JsonParser getJsonParser();

    /** Dispatchers.Main. */
    CoroutineDispatcher getMainDispatcher();

    /** The shared "default" pool of 4 threads. */
    CoroutineDispatcher getDefaultDispatcher();

    /** The shared "network" pool of 4 threads. */
    CoroutineDispatcher getIoDispatcher();

    /** The shared "single" pool of 1 thread. */
    CoroutineDispatcher getSingleDispatcher();

    /** A scope on the main dispatcher. */
    CoroutineScope getMainDispatcherWrapper();

    /** A scope on the default dispatcher. */
    CoroutineScope getDefaultDispatcherWrapper();

    /** A scope on the network dispatcher. */
    CoroutineScope getIoDispatcherWrapper();

    /** A scope on the single-thread dispatcher. */
    CoroutineScope getSingleDispatcherWrapper();

    /** The application-wide scope; it lives as long as the process. */
    CoroutineScope getApplicationScope();

    /** The process lifecycle owner. */
    LifecycleOwner getLifecycleOwner();

    /** The application state: the process lifecycle. */
    LifecycleProvider getApplicationState();

    /**
     * applicationState() and the other short aliases below add one forwarding call and nothing
     * else.
     */
    default LifecycleProvider applicationState() {
        return getApplicationState();
    }

    ConnectivityObserver getConnectivityObserver();

    default ConnectivityObserver connectivityObserver() {
        return getConnectivityObserver();
    }

    /** Plain HTTP for the SDKs inside the app (ads, compliance). */
    ExternalNetworkingService getExternalNetworkingService();

    /**
     * Not the same object as deviceInfo(), which returns the ExtendedEnvironmentInfo instead.
     */
    DeviceInfo getDeviceInfo();

    /** The environment info under the name the obstructions set-up uses (its providers take an EnvironmentInfo). */
    default ExtendedEnvironmentInfo deviceInfo() {
        return getEnvironmentInfo();
    }

    /**
     * FelisComponentImpl hands this same Session to AppLifecycle, so both see one session.
     */
    Session getSession();

    default Session session() {
        return getSession();
    }

    /**
     * Reading it in FelisComponentImpl first builds ConfigImpl and, through it, the remote config
     * repository.
     */
    Config getConfig();

    default Config config() {
        return getConfig();
    }

    /**
     * In FelisComponentImpl this forwards to the scoped AnalyticsImpl, so repeated reads return
     * one tracker.
     */
    AnalyticsTracker getAnalytics();

    PerformanceTracker getPerformanceTracker();

    /** The app state kept as error-report metadata. */
    AppStateMetadataTracker getAppStateMetadataTracker();

    /** Follows the main activity's resume and pause. */
    AppLifecycle getAppLifecycle();

    /**
     * In FelisComponentImpl, the LocalNotifications from getLocalNotifications() writes through
     * this same repository.
     */
    NotificationRepository getNotificationRepository();

    /** The compliance module as the app sees it (app.di2.ComplianceProvider picks the implementation). */
    Compliance getCompliance();

    /** App, device and locale values (versions, ids, uid, consent string). */
    ExtendedEnvironmentInfo getEnvironmentInfo();

    default ExtendedEnvironmentInfo environmentInfo() {
        return getEnvironmentInfo();
    }

    /** Retrofit for the app's own backends, over the shared client. */
    Retrofit getRetrofit();

    /** The query params the app's backends share, and the signature params. */
    CommonQueryParamsProvider getCommonQueryParamsProvider();

    default CommonQueryParamsProvider commonQueryParamsProvider() {
        return getCommonQueryParamsProvider();
    }

    /** Dispatchers.Main: DisplayObstructionsImpl reads the window insets on it. */
    default CoroutineDispatcher dispatcher() {
        // Same object as getMainDispatcher() and provideMainDispatcher(); the three names are
        // interchangeable.
        return getMainDispatcher();
    }

    /** The user's country, detected or chosen in the settings (the engine's country manager binding). */
    CountryManager getCountryManager();

    /** The local notifications the game sets and clears (the engine's notification binding). */
    LocalNotifications getLocalNotifications();

    default CoroutineDispatcher provideMainDispatcher() {
        return getMainDispatcher();
    }

    /**
     * Returns the default pool, not the network pool or the single-thread pool.
     */
    default CoroutineDispatcher backgroundDispatcher() {
        return getDefaultDispatcher();
    }

    /**
     * getMainScope(), scope() and getMainDispatcherWrapper() all return one scope, so cancelling
     * it stops work launched through any of the three.
     */
    default CoroutineScope getMainScope() {
        return getMainDispatcherWrapper();
    }

    /**
     * Same object as getDefaultDispatcherWrapper(). It is not the application scope, even though
     * FelisComponentImpl runs both on the default pool.
     */
    default CoroutineScope getDefaultScope() {
        return getDefaultDispatcherWrapper();
    }

    /**
     * Work launched here runs on the one-thread pool, so no two pieces of it run at the same
     * moment.
     */
    default CoroutineScope singleScope() {
        return getSingleDispatcherWrapper();
    }

    /**
     * getCoroutineScope() and coroutineScope() both give the application scope. In
     * FelisComponentImpl its SupervisorJob is separate from the default scope's, so cancelling one
     * leaves the other running.
     */
    default CoroutineScope getCoroutineScope() {
        return getApplicationScope();
    }

    default CoroutineScope coroutineScope() {
        return getApplicationScope();
    }

    /** The main-thread scope: its caller (AuthenticationCore) navigates and shows dialogs from it. */
    default CoroutineScope scope() {
        return getMainDispatcherWrapper();
    }
}
