/*
 * Dagger factory that constructs a new AdUnitResultStorageImpl on every get, asking its provider
 * for the LifecycleObserver at that moment rather than when the factory is built.
 */
package evvivan;

import com.ixtenix.inventory.navidad.core.storage.observers.LifecycleObserver;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdUnitResultStorageImpl_Factory implements Factory<AdUnitResultStorageImpl> {
  public final Provider<LifecycleObserver> observerProvider;

  public AdUnitResultStorageImpl_Factory(Provider<LifecycleObserver> observerProvider) {
    this.observerProvider = observerProvider;
  }

  @Override
  public AdUnitResultStorageImpl get() {
    return new AdUnitResultStorageImpl(observerProvider.get());
  }
}
