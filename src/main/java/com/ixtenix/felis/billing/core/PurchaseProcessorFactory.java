/*
 * Builds PurchaseProcessor for injection from nine providers. The two store sources and the
 * onPurchased and onFailed hooks are not constructor arguments. A processor fresh from this
 * factory still needs them set before verifyPurchase or confirmPurchase can succeed, or before its
 * outcomes reach the core.
 */
package com.ixtenix.felis.billing.core;

import android.content.Context;

import com.ixtenix.felis.billing.core.repository.HistoryRepository;
import com.ixtenix.felis.billing.core.repository.InAppProductSource;
import com.ixtenix.felis.billing.core.repository.PurchaseRepository;
import com.ixtenix.felis.core.config.Config;
import com.ixtenix.felis.core.networking.util.JsonParser;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Dagger factory. Every get() builds a new PurchaseProcessor, resolving all nine providers in
 * constructor order; BillingComponentImpl caches the result.
 */
public final class PurchaseProcessorFactory implements Factory<PurchaseProcessor> {
  public final Provider<Context> contextProvider;
  public final Provider<Config> configProvider;
  public final Provider<InAppProductSource> productSourceProvider;
  public final Provider<PurchaseRepository> purchaseRepositoryProvider;
  public final Provider<HistoryRepository> historyRepositoryProvider;
  /**
   * The processor sends its notifications to this notifier, while the core's hooks read
   * core.purchaseNotifier.
   */
  public final Provider<PurchaseNotifier> purchaseNotifierProvider;
  public final Provider<JsonParser> jsonParserProvider;
  /**
   * Every store call of the processor waits on this connection before it runs.
   */
  public final Provider<BillingServiceConnection> serviceConnectionProvider;
  public final Provider<CoroutineScope> scopeProvider;

  public PurchaseProcessorFactory(Provider<Context> contextProvider, Provider<Config> configProvider, Provider<InAppProductSource> productSourceProvider, Provider<PurchaseRepository> purchaseRepositoryProvider, Provider<HistoryRepository> historyRepositoryProvider, Provider<PurchaseNotifier> purchaseNotifierProvider, Provider<JsonParser> jsonParserProvider, Provider<BillingServiceConnection> serviceConnectionProvider, Provider<CoroutineScope> scopeProvider) {
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
    this.productSourceProvider = productSourceProvider;
    this.purchaseRepositoryProvider = purchaseRepositoryProvider;
    this.historyRepositoryProvider = historyRepositoryProvider;
    this.purchaseNotifierProvider = purchaseNotifierProvider;
    this.jsonParserProvider = jsonParserProvider;
    this.serviceConnectionProvider = serviceConnectionProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public PurchaseProcessor get() {
    // All nine values are fetched at construction time. Building a processor therefore also
    // resolves its repositories, notifier and service connection. Each call returns a separate
    // processor with its own hooks and sources unset.
    return new PurchaseProcessor(this.contextProvider.get(), this.configProvider.get(), this.productSourceProvider.get(), this.purchaseRepositoryProvider.get(), this.historyRepositoryProvider.get(), this.purchaseNotifierProvider.get(), this.jsonParserProvider.get(), this.serviceConnectionProvider.get(), this.scopeProvider.get());
  }
}
