/*
 * Assembles PaidUserImpl for injection from eight providers and holds no state besides them. The
 * constructor receives resolved objects and Lazy wrappers mixed together, in its own parameter
 * order.
 */
package com.ixtenix.felis.billing.core;

import android.content.SharedPreferences;

import com.ixtenix.felis.billing.core.repository.PurchaseRepository;
import com.ixtenix.felis.core.config.Config;
import com.ixtenix.felis.core.info.EnvironmentInfo;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

/**
 * Dagger factory. Every get() builds a new PaidUserImpl. The restore, preferences and main
 * dispatcher go in as lazies, so they are only resolved when PaidUserImpl first reads them.
 */
public final class PaidUserImplFactory implements Factory<PaidUserImpl> {
  public final Provider<PurchaseNotifier> purchaseNotifierProvider;
  public final Provider<Config> configProvider;
  public final Provider<PurchaseRepository> purchaseRepositoryProvider;
  public final Provider<PaidUserRestore> paidUserRestoreProvider;
  public final Provider<SharedPreferences> sharedPreferencesProvider;
  public final Provider<EnvironmentInfo> environmentInfoProvider;
  /**
   * The scope is resolved eagerly, so every PaidUserImpl has its scope from construction, unlike
   * the three dependencies held as Lazy.
   */
  public final Provider<CoroutineScope> scopeProvider;
  public final Provider<CoroutineDispatcher> mainDispatcherProvider;

  public PaidUserImplFactory(Provider<PurchaseNotifier> purchaseNotifierProvider, Provider<Config> configProvider, Provider<PurchaseRepository> purchaseRepositoryProvider, Provider<PaidUserRestore> paidUserRestoreProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<EnvironmentInfo> environmentInfoProvider, Provider<CoroutineScope> scopeProvider, Provider<CoroutineDispatcher> mainDispatcherProvider) {
    this.purchaseNotifierProvider = purchaseNotifierProvider;
    this.configProvider = configProvider;
    this.purchaseRepositoryProvider = purchaseRepositoryProvider;
    this.paidUserRestoreProvider = paidUserRestoreProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.environmentInfoProvider = environmentInfoProvider;
    this.scopeProvider = scopeProvider;
    this.mainDispatcherProvider = mainDispatcherProvider;
  }

  @Override
  public PaidUserImpl get() {
    // DoubleCheck.lazy makes a new Lazy on every get(). That Lazy calls its provider at most once,
    // even under concurrent reads, and keeps the value. Two PaidUserImpl instances therefore each
    // resolve the restore separately, each at most once.
    return new PaidUserImpl(this.purchaseNotifierProvider.get(), this.configProvider.get(), this.purchaseRepositoryProvider.get(), DoubleCheck.lazy(this.paidUserRestoreProvider), DoubleCheck.lazy(this.sharedPreferencesProvider), this.environmentInfoProvider.get(), this.scopeProvider.get(), DoubleCheck.lazy(this.mainDispatcherProvider));
  }
}
