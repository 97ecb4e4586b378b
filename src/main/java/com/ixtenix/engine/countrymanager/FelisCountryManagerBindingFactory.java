package com.ixtenix.engine.countrymanager;

import dagger.internal.Factory;

import kotlinx.coroutines.y_2;

/**
 * Creates a fresh FelisCountryManagerBinding on each get(). Both providers are resolved at that
 * moment, not when the factory is built.
 */
public final class FelisCountryManagerBindingFactory implements Factory {
   public final inject.Provider<com.ixtenix.felis.core.countrymanager.CountryManager> countryManager;
   public final inject.Provider<y_2> coroutineScope;

   public FelisCountryManagerBindingFactory(inject.Provider<com.ixtenix.felis.core.countrymanager.CountryManager> countryManager, inject.Provider<y_2> coroutineScope)
   {
      this.countryManager = countryManager;
      this.coroutineScope = coroutineScope;
   }

   @Override
   public Object get()
   {
      com.ixtenix.felis.core.countrymanager.CountryManager countryManager = this.countryManager.get();
      y_2 coroutineScope = this.coroutineScope.get();
      FelisCountryManagerBinding binding = new FelisCountryManagerBinding(countryManager, coroutineScope);
      return binding;
   }
}
