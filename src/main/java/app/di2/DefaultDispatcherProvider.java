/*
 * Dagger factory for the "default" coroutine dispatcher. Each get call asks ConcurrencyUtil for a
 * thread-pool dispatcher named "default", passing 4 as the second argument, and keeps no result
 * here.
 */
package app.di2;

import com.ixtenix.felis.core.util.ConcurrencyUtil;

public final class DefaultDispatcherProvider implements dagger.internal.Factory {

  public static final class InstanceHolder {

    public static final DefaultDispatcherProvider INSTANCE = new DefaultDispatcherProvider();
  }

  @Override
  public Object get() {
    int moduleMarker = DispatcherModule.initMarker;
    int nameMarker = DispatcherName.initMarker;
    return ConcurrencyUtil.INSTANCE.createThreadPoolDispatcher("default", 4);
  }
}
