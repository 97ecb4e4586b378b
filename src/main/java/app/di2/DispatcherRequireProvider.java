/*
 * Each get call pulls a CoroutineDispatcher from the injected Provider and returns whatever
 * coil.disk.c_2.r builds from it, with the same steps as DispatcherRequireFactory.
 */
package app.di2;

import javax.inject.Provider;
import kotlinx.coroutines.CoroutineDispatcher;

public final class DispatcherRequireProvider implements dagger.internal.Factory {

  public final Provider<CoroutineDispatcher> dispatcherProvider;

  public DispatcherRequireProvider(Provider<CoroutineDispatcher> provider) {
    this.dispatcherProvider = provider;
  }

  @Override
  public Object get() {
    CoroutineDispatcher dispatcher = this.dispatcherProvider.get();
    int moduleMarker = DispatcherModule.initMarker;
    return coil.disk.c_2.r(dispatcher, "dispatcher", null, 1, null);
  }
}
