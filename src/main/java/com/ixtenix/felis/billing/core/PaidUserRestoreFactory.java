/*
 * Creates PaidUserRestore for injection from six providers. It keeps no state except those
 * providers, and it wraps nothing lazily.
 */
package com.ixtenix.felis.billing.core;

import android.content.Context;

import com.ixtenix.felis.billing.core.repository.HistoryRepository;
import com.ixtenix.felis.core.config.Config;
import com.ixtenix.felis.core.networking.util.JsonParser;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Dagger factory. Every get() builds a new PaidUserRestore, resolving all six providers in
 * constructor order.
 */
public final class PaidUserRestoreFactory implements Factory<PaidUserRestore> {
  public final Provider<Context> contextProvider;
  public final Provider<Config> configProvider;
  public final Provider<JsonParser> jsonParserProvider;
  /**
   * The history repository and the preferences are resolved on every get(), so the restore is only
   * as shared as these providers make them.
   */
  public final Provider<HistoryRepository> historyRepositoryProvider;
  public final Provider<BillingPreferences> billingPreferencesProvider;
  public final Provider<CoroutineDispatcher> dispatcherProvider;

  public PaidUserRestoreFactory(Provider<Context> contextProvider, Provider<Config> configProvider, Provider<JsonParser> jsonParserProvider, Provider<HistoryRepository> historyRepositoryProvider, Provider<BillingPreferences> billingPreferencesProvider, Provider<CoroutineDispatcher> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
    this.jsonParserProvider = jsonParserProvider;
    this.historyRepositoryProvider = historyRepositoryProvider;
    this.billingPreferencesProvider = billingPreferencesProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public PaidUserRestore get() {
    // All six values are fetched at construction time. Building a PaidUserRestore therefore forces
    // its context, config, parser, history repository, preferences and dispatcher to exist at that
    // moment. Each call returns a separate instance.
    return new PaidUserRestore(this.contextProvider.get(), this.configProvider.get(), this.jsonParserProvider.get(), this.historyRepositoryProvider.get(), this.billingPreferencesProvider.get(), this.dispatcherProvider.get());
  }
}
