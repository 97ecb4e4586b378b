/*
 * Builds the full-screen ads object for Dagger. get creates a new FullScreenAdsImpl on every call
 * and fills its public fields from ten injected providers, calling each provider once per get. The
 * factory holds only the providers, so dependencies are resolved at each get rather than at
 * construction. Several names differ between the two sides: ioScope fills defaultScope, appScope
 * fills mainScope, dispatcher fills mainDispatcher and adListener fills o7Ads.
 */
package fullscreen;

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

public final class FullScreenAdsFactory implements Factory {
    public final Provider<Activity> activityProvider;
    public final Provider<Config> configProvider;
    public final Provider<ExtendedEnvironmentInfo> infoProvider;
    public final Provider<CoroutineScope> ioScope;
    public final Provider<CoroutineScope> appScope;
    public final Provider<CoroutineDispatcher> dispatcher;
    public final Provider<Lifecycle> lifecycle;
    public final Provider<Session> session;
    public final Provider<ConnectivityObserver> connectivityObserver;
    public final Provider<AdManager> adListener;

    /**
     * Only stores the providers; none of them is called here.
     */
    public FullScreenAdsFactory(Provider<Activity> activityProvider,
                                Provider<Config> configProvider,
                                Provider<ExtendedEnvironmentInfo> infoProvider,
                                Provider<CoroutineScope> ioScope,
                                Provider<CoroutineScope> appScope,
                                Provider<CoroutineDispatcher> dispatcher,
                                Provider<Lifecycle> lifecycle,
                                Provider<Session> session,
                                Provider<ConnectivityObserver> connectivityObserver,
                                Provider<AdManager> adListener) {
        this.activityProvider = activityProvider;
        this.configProvider = configProvider;
        this.infoProvider = infoProvider;
        this.ioScope = ioScope;
        this.appScope = appScope;
        this.dispatcher = dispatcher;
        this.lifecycle = lifecycle;
        this.session = session;
        this.connectivityObserver = connectivityObserver;
        this.adListener = adListener;
    }

    /**
     * Returns a fresh instance each time, and the instance is handed out only after every field
     * has been assigned, so any single-instance scoping has to come from the caller.
     */
    @Override public Object get() {
        FullScreenAdsBase instance = new FullScreenAdsImpl();
        instance.activity = activityProvider.get();
        instance.config = configProvider.get();
        instance.environmentInfo = infoProvider.get();
        instance.defaultScope = ioScope.get();
        instance.mainScope = appScope.get();
        instance.mainDispatcher = dispatcher.get();
        instance.lifecycle = lifecycle.get();
        instance.session = session.get();
        instance.connectivityObserver = connectivityObserver.get();
        instance.o7Ads = adListener.get();
        return instance;
    }
}
