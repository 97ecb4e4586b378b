/*
 * Dagger factory that builds a HistoryRepository from four providers. Each get() returns a new
 * repository: the JSON parser, billing service connection and coroutine dispatcher are resolved at
 * once, while SharedPreferences is handed over as a lazy handle. Apart from the providers, the
 * factory holds no state and caches nothing.
 */
package com.ixtenix.felis.billing.core.repository;

import android.content.SharedPreferences;

import com.ixtenix.felis.billing.core.BillingServiceConnection;
import com.ixtenix.felis.core.networking.util.JsonParser;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class HistoryRepositoryFactory
  implements Factory
{
  public final Provider<JsonParser> jsonParserProvider;
  public final Provider<BillingServiceConnection> billingServiceProvider;
  public final Provider<SharedPreferences> sharedPreferencesProvider;
  public final Provider<CoroutineDispatcher> dispatcherProvider;
  
  public HistoryRepositoryFactory(Provider<JsonParser> jsonParserProvider, Provider<BillingServiceConnection> billingServiceProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<CoroutineDispatcher> dispatcherProvider)
  {
    this.jsonParserProvider = jsonParserProvider;
    this.billingServiceProvider = billingServiceProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.dispatcherProvider = dispatcherProvider;
  }
  
  @Override
  public Object get()
  {
    // DoubleCheck.lazy postpones the SharedPreferences lookup until the repository first needs it,
    // then caches the result, so that provider runs at most once for each repository.
    return new HistoryRepository(this.jsonParserProvider.get(), this.billingServiceProvider.get(), DoubleCheck.lazy(this.sharedPreferencesProvider), this.dispatcherProvider.get());
  }
}
