/*
 * Dagger factory that builds a ProductRepositoryImpl. Each get() asks every provider for one
 * instance, in constructor order: billing connection, purchase repository, analytics tracker and
 * dispatcher. It then returns a new repository; only the providers are kept, and nothing is
 * cached.
 */
package com.ixtenix.felis.billing.core.repository;

import com.ixtenix.felis.billing.core.BillingServiceConnection;
import com.ixtenix.felis.core.analytics.AnalyticsTracker;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class ProductRepositoryImplFactory
  implements Factory
{
  public final Provider<BillingServiceConnection> billingServiceProvider;
  public final Provider<PurchaseRepository> purchaseRepositoryProvider;
  public final Provider<AnalyticsTracker> analyticsProvider;
  public final Provider<CoroutineDispatcher> dispatcherProvider;
  
  public ProductRepositoryImplFactory(Provider<BillingServiceConnection> billingServiceProvider, Provider<PurchaseRepository> purchaseRepositoryProvider, Provider<AnalyticsTracker> analyticsProvider, Provider<CoroutineDispatcher> dispatcherProvider)
  {
    this.billingServiceProvider = billingServiceProvider;
    this.purchaseRepositoryProvider = purchaseRepositoryProvider;
    this.analyticsProvider = analyticsProvider;
    this.dispatcherProvider = dispatcherProvider;
  }
  
  @Override
  public Object get()
  {
    // Every dependency is resolved eagerly here, so a provider that fails surfaces its error from
    // get() instead of later in the repository.
    return new ProductRepositoryImpl(this.billingServiceProvider.get(), this.purchaseRepositoryProvider.get(), this.analyticsProvider.get(), this.dispatcherProvider.get());
  }
}
