/*
 * Turns a CoroutineDispatcher from an injected Provider into a CoroutineScope. get pulls a
 * dispatcher from the Provider on each call and hands it to the static createScope, which callers
 * can also use directly when they already hold a dispatcher.
 */
package app.di2;

import javax.inject.Provider;
import kotlinx.coroutines.CoroutineDispatcher;

public final class DispatcherCoroutineScopeProvider implements dagger.internal.Factory {

  public final Provider<CoroutineDispatcher> dispatcherProvider;

  public DispatcherCoroutineScopeProvider(Provider<CoroutineDispatcher> provider) {
    this.dispatcherProvider = provider;
  }

  public static kotlinx.coroutines.CoroutineScope createScope(CoroutineDispatcher dispatcher) {
    int moduleMarker = DispatcherModule.initMarker;
    return coil.disk.c_2.r(dispatcher, "dispatcher", null, 1, null);
  }

  @Override
  public Object get() {
    return createScope(this.dispatcherProvider.get());
  }
}
