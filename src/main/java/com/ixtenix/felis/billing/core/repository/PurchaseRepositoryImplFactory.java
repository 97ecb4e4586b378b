/*
 * Dagger factory that builds a PurchaseRepositoryImpl from five providers. Each get() resolves the
 * billing connection, billing preferences, analytics tracker and coroutine scope at once and
 * returns a new repository. The purchase DAO is passed as a lazy handle, so reaching it, and the
 * database behind it, is put off until the repository first uses it.
 */
package com.ixtenix.felis.billing.core.repository;

import com.ixtenix.felis.billing.core.BillingServiceConnection;
import com.ixtenix.felis.billing.core.BillingPreferences;
import com.ixtenix.felis.core.analytics.AnalyticsTracker;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import app.storage.PurchaseDao;

public final class PurchaseRepositoryImplFactory
  implements Factory
{
  public final Provider<BillingServiceConnection> billingServiceProvider;
  public final Provider<PurchaseDao> purchaseDaoProvider;
  public final Provider<BillingPreferences> billingConfigProvider;
  public final Provider<AnalyticsTracker> analyticsProvider;
  public final Provider<CoroutineScope> scopeProvider;
  
  public PurchaseRepositoryImplFactory(Provider<BillingServiceConnection> billingServiceProvider, Provider<PurchaseDao> purchaseDaoProvider, Provider<BillingPreferences> billingConfigProvider, Provider<AnalyticsTracker> analyticsProvider, Provider<CoroutineScope> scopeProvider)
  {
    this.billingServiceProvider = billingServiceProvider;
    this.purchaseDaoProvider = purchaseDaoProvider;
    this.billingConfigProvider = billingConfigProvider;
    this.analyticsProvider = analyticsProvider;
    this.scopeProvider = scopeProvider;
  }
  
  @Override
  public Object get()
  {
    // DoubleCheck.lazy invokes the DAO provider on first access only and returns the cached
    // instance on later accesses, once per repository.
    return new PurchaseRepositoryImpl(this.billingServiceProvider.get(), DoubleCheck.lazy(this.purchaseDaoProvider), this.billingConfigProvider.get(), this.analyticsProvider.get(), this.scopeProvider.get());
  }
}
