/*
 * Creates a FelisCountryManagerBinding from a CountryManager and a CoroutineScope each time get()
 * is called. Both providers are resolved only at that moment; the constructor merely keeps them.
 */
package com.ixtenix.engine.countrymanager;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineScope;

public final class FelisCountryManagerBindingFactory implements Factory {
   public final javax.inject.Provider<com.ixtenix.felis.core.countrymanager.CountryManager> countryManager;
   public final javax.inject.Provider<CoroutineScope> coroutineScope;

   public FelisCountryManagerBindingFactory(javax.inject.Provider<com.ixtenix.felis.core.countrymanager.CountryManager> countryManager, javax.inject.Provider<CoroutineScope> coroutineScope)
   {
      this.countryManager = countryManager;
      this.coroutineScope = coroutineScope;
   }

   @Override
   public Object get()
   {
      com.ixtenix.felis.core.countrymanager.CountryManager countryManager = this.countryManager.get();
      CoroutineScope coroutineScope = this.coroutineScope.get();
      // Nothing is cached here, so two get() calls produce two separate bindings.
      FelisCountryManagerBinding binding = new FelisCountryManagerBinding(countryManager, coroutineScope);
      return binding;
   }
}
