/*
 * Dagger factory that builds the full-screen ads object as a SplashAdsImpl, filling its fields
 * from ten injected providers. Each get() call asks every provider once and returns a new
 * instance, with no caching here.
 */
package ads.di;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;

import adlisteners.AdManager;

import com.ixtenix.felis.ads.FullScreenAdsBase;
import com.ixtenix.felis.core.config.Config;
import com.ixtenix.felis.core.info.ExtendedEnvironmentInfo;
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver;
import com.ixtenix.felis.core.session.Session;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

import javax.inject.Provider;

public final class FullScreenAdsFactory implements Factory<FullScreenAdsBase> {
    public final Provider<Activity> activityProvider;
    public final Provider<Config> configProvider;
    public final Provider<ExtendedEnvironmentInfo> infoProvider;
    public final Provider<CoroutineScope> scopeProvider;
    public final Provider<CoroutineScope> backgroundScopeProvider;
    public final Provider<CoroutineDispatcher> dispatcherProvider;
    public final Provider<Lifecycle> lifecycleProvider;
    public final Provider<Session> sessionProvider;
    public final Provider<ConnectivityObserver> connectivityProvider;
    public final Provider<AdManager> trackerProvider;

    /**
     * Two parameters are both Provider<CoroutineScope>, so swapping scopeProvider and
     * backgroundScopeProvider still compiles but swaps the scopes the ads object receives.
     */
    public FullScreenAdsFactory(
            Provider<Activity> activityProvider,
            Provider<Config> configProvider,
            Provider<ExtendedEnvironmentInfo> infoProvider,
            Provider<CoroutineScope> scopeProvider,
            Provider<CoroutineScope> backgroundScopeProvider,
            Provider<CoroutineDispatcher> dispatcherProvider,
            Provider<Lifecycle> lifecycleProvider,
            Provider<Session> sessionProvider,
            Provider<ConnectivityObserver> connectivityProvider,
            Provider<AdManager> trackerProvider
    ) {
        this.activityProvider = activityProvider;
        this.configProvider = configProvider;
        this.infoProvider = infoProvider;
        this.scopeProvider = scopeProvider;
        this.backgroundScopeProvider = backgroundScopeProvider;
        this.dispatcherProvider = dispatcherProvider;
        this.lifecycleProvider = lifecycleProvider;
        this.sessionProvider = sessionProvider;
        this.connectivityProvider = connectivityProvider;
        this.trackerProvider = trackerProvider;
    }

    @Override
    public FullScreenAdsBase get() {
        // Fields are assigned after construction, so SplashAdsImpl must not use them in its
        // constructor.
        var instance = new SplashAdsImpl();
        instance.activity = activityProvider.get();
        instance.config = configProvider.get();
        instance.environmentInfo = infoProvider.get();
        // scopeProvider fills defaultScope and backgroundScopeProvider fills mainScope, which is
        // the mapping any change here has to keep.
        instance.defaultScope = scopeProvider.get();
        instance.mainScope = backgroundScopeProvider.get();
        instance.mainDispatcher = dispatcherProvider.get();
        instance.lifecycle = lifecycleProvider.get();
        instance.session = sessionProvider.get();
        instance.connectivityObserver = connectivityProvider.get();
        // The AdManager from trackerProvider is stored in the o7Ads field.
        instance.o7Ads = trackerProvider.get();
        return instance;
    }
}
