/*
 * Produces a CoroutineScope from an injected dispatcher. get fetches the dispatcher from its
 * Provider on each call and delegates to the static createScope, so both paths yield a scope built
 * the same way.
 */
package app.di2;

import javax.inject.Provider;
import kotlinx.coroutines.CoroutineDispatcher;

public final class DispatcherScopeProvider implements dagger.internal.Factory {
   public final Provider<CoroutineDispatcher> dispatcherProvider;

   public DispatcherScopeProvider(Provider<CoroutineDispatcher> dispatcherProvider) {
      this.dispatcherProvider = dispatcherProvider;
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
