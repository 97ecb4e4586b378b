/*
 * Supplies a CoroutineScope built on a CoroutineDispatcher. get takes a dispatcher from the
 * Provider each time it is called and forwards it to the static createScope, which other code may
 * call with a dispatcher it already has.
 */
package app.di2;

import javax.inject.Provider;
import kotlinx.coroutines.CoroutineDispatcher;

public final class DispatcherScopeSupplier implements dagger.internal.Factory {
   public final Provider<CoroutineDispatcher> dispatcherProvider;

   public DispatcherScopeSupplier(Provider<CoroutineDispatcher> dispatcherProvider) {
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
