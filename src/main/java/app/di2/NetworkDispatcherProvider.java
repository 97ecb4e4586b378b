/*
 * Dagger factory for the "network" dispatcher. Each get call requests a new thread-pool dispatcher
 * from ConcurrencyUtil with the second argument 4, the same value the "default" dispatcher uses.
 */
package app.di2;

import com.ixtenix.felis.core.util.ConcurrencyUtil;

public final class NetworkDispatcherProvider implements dagger.internal.Factory {

  public static final class InstanceHolder {

    public static final NetworkDispatcherProvider INSTANCE = new NetworkDispatcherProvider();
  }

  @Override
  public Object get() {
    int moduleMarker = DispatcherModule.initMarker;
    int nameMarker = DispatcherName.initMarker;
    return ConcurrencyUtil.INSTANCE.createThreadPoolDispatcher("network", 4);
  }
}
