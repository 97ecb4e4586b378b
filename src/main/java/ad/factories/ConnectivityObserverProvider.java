/*
 * Dagger factory that reaches the ConnectivityObserver through FelisCore.getNetworking(); get()
 * first null-checks the HelperUtils module, then throws NullPointerException with the Dagger
 * message if the observer comes back null instead of returning it.
 */
package ad.factories;

import java.util.Objects;

import app.HelperUtils;

import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver;
import com.ixtenix.felis.core.FelisCore;

import dagger.internal.Factory;

public final class ConnectivityObserverProvider implements Factory {
    public final HelperUtils module;

    public ConnectivityObserverProvider(HelperUtils helperUtils) {
        this.module = helperUtils;
    }

    @Override
    public Object get() {
        Objects.requireNonNull(this.module);
        ConnectivityObserver observer = FelisCore.getNetworking().getConnectivityObserver();
        Objects.requireNonNull(observer, "Cannot return null from a non-@Nullable @Provides method");
        return observer;
    }
}
