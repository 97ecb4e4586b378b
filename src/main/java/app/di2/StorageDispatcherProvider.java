/*
 * Dagger factory for the "storage" dispatcher. Each get call asks ConcurrencyUtil for a
 * thread-pool dispatcher with the second argument 2, between the "single" value of 1 and the
 * "network" value of 4.
 */
package app.di2;

import com.ixtenix.felis.core.util.ConcurrencyUtil;

public final class StorageDispatcherProvider implements dagger.internal.Factory {

  public static final class InstanceHolder {

    public static final StorageDispatcherProvider INSTANCE = new StorageDispatcherProvider();
  }

  @Override
  public Object get() {
    int moduleMarker = DispatcherModule.initMarker;
    int nameMarker = DispatcherName.initMarker;
    return ConcurrencyUtil.INSTANCE.createThreadPoolDispatcher("storage", 2);
  }
}
