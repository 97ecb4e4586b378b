/*
 * Builds UserStateImpl for injection from the purchase notifier and SharedPreferences providers.
 */
package com.ixtenix.felis.billing.core;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory. Every get() builds a new UserStateImpl; BillingComponentImpl caches it.
 */
public final class UserStateImplFactory implements Factory<UserStateImpl> {
  public final Provider<PurchaseNotifier> purchaseNotifierProvider;
  public final Provider<SharedPreferences> sharedPreferencesProvider;

  public UserStateImplFactory(Provider<PurchaseNotifier> purchaseNotifierProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
    this.purchaseNotifierProvider = purchaseNotifierProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public UserStateImpl get() {
    // Both dependencies are resolved on each call; whether the notifier is shared depends only on
    // what its provider returns.
    return new UserStateImpl(this.purchaseNotifierProvider.get(), this.sharedPreferencesProvider.get());
  }
}
