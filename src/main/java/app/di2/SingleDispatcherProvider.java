/*
 * Dagger factory for the "single" dispatcher. Each get call asks ConcurrencyUtil for a thread-pool
 * dispatcher with the second argument 1, the smallest value among these dispatcher factories.
 */
package app.di2;

import com.ixtenix.felis.core.util.ConcurrencyUtil;

public final class SingleDispatcherProvider implements dagger.internal.Factory {

  public static final class InstanceHolder {

    public static final SingleDispatcherProvider INSTANCE = new SingleDispatcherProvider();
  }

  @Override
  public Object get() {
    int moduleMarker = DispatcherModule.initMarker;
    int nameMarker = DispatcherName.initMarker;
    return ConcurrencyUtil.INSTANCE.createThreadPoolDispatcher("single", 1);
  }
}
